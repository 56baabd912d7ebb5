package com.renrira.ssms.extended;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.model.Menu;

/**
 * Opens a menu's screen with the menu's extras: "options" (the menu's options as JSON) and
 * "menu_name" (its title, or its name when it has no title).
 */
public class MenuItemClickListener implements View.OnClickListener {

    private final Context context;
    private final Class<?> clazz;
    private final Menu menu;

    public MenuItemClickListener(Context context, Class<?> clazz, Menu menu) {
        this.context = context;
        this.clazz = clazz;
        this.menu = menu;
    }

    public Intent getIntent() {
        Intent intent = new Intent(context, clazz);
        if (menu != null) {
            if (menu.getOptions() != null) {
                intent.putExtra("options", menu.getOptions().toString());
            }
            intent.putExtra("menu_name", TextUtils.isEmpty(menu.getTitle()) ? menu.getName() : menu.getTitle());
        }
        return intent;
    }

    @Override
    public void onClick(View view) {
        // these menus open a link outside the app instead of a screen
        if (clazz == WebsiteActivity.class) {
            WebsiteActivity.openWebsite(context);
        } else if (clazz == YouTubeActivity.class) {
            YouTubeActivity.openYouTubeLink(context);
        } else if (clazz == WeblinkActivity.class) {
            WeblinkActivity.openWebLinkInBrowser(context, menu != null && menu.getOptions() != null ? menu.getOptions() : new JsonObject());
        } else {
            context.startActivity(getIntent());
        }
    }
}
