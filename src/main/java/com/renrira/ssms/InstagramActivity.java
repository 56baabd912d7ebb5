package com.renrira.ssms;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

/**
 * Opens the school's Instagram page, the "url" of the menu's options, in the Instagram app or the browser.
 */
public class InstagramActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String options = getIntent().getStringExtra("options");
        JsonObject jsonObject = options == null ? null : Util.convert(options, JsonObject.class);
        String url = jsonObject != null && jsonObject.has("url") ? jsonObject.get("url").getAsString() : null;
        Util.openLink(this, url);
        finish();
    }
}
