/*
 * Opens the "url" member of a JSON object through Util.openLink and does nothing when that member
 * is missing.
 */
package com.renrira.ssms;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

public class WeblinkActivity {
    public static void openWebLinkInBrowser(Context context, JsonObject jsonObject){
        if(jsonObject.has("url")){
            String url = jsonObject.get("url").getAsString();
            if(url == null){
                return;
            }
            Util.openLink(context,url);

        }
    }


}
