/*
 * Opens the stored user's school website through Util.openLink, doing nothing when no user is
 * stored.
 */
package com.renrira.ssms;

import android.content.Context;

import com.renrira.ssms.common.model.User;
import com.renrira.ssms.util.Util;

public class WebsiteActivity {
    public static void openWebsite(Context context){
        User user = Util.getUser(context);
        if(user != null){
            Util.openLink(context, user.getSchool().getWebsite());
        }
    }
}
