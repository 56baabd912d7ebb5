/*
 * Dispatches a tap on an ActionMenu. A menu without a target class shows a dialog with its
 * message, or "Coming soon" when the message is empty. The website, YouTube, web-link and
 * fee-payment classes go to their static openers. Any other class is started as an activity, with
 * the menu's options and title as extras.
 */
package com.renrira.ssms.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.common.PayFeeOnline;
import com.renrira.ssms.common.model.ActionMenu;
import com.renrira.ssms.common.model.User;

/**
 * Opens the screen of a home-screen menu with its options, or shows the menu's message when it
 * has no screen (a menu the institute keeps for later).
 */
public class MenuClickHelper {

    private final Context context;
    private final User user;

    public MenuClickHelper(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    public void handleMenuClick(ActionMenu menu) {
        // The return stops the code below from building an Intent with a null class.
        if (menu.getClazz() == null) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(menu.getTitle())
                    .setMessage(TextUtils.isEmpty(menu.getMessage()) ? "Coming soon" : menu.getMessage())
                    .setPositiveButton("Ok", null)
                    .show();
            return;
        }
        // these menus open a link outside the app instead of a screen
        if (menu.getClazz() == WebsiteActivity.class) {
            WebsiteActivity.openWebsite(context);
        } else if (menu.getClazz() == YouTubeActivity.class) {
            YouTubeActivity.openYouTubeLink(context);
        } else if (menu.getClazz() == WeblinkActivity.class) {
            // An empty JsonObject is passed when the menu has no options, so the opener never
            // receives null.
            WeblinkActivity.openWebLinkInBrowser(context, menu.getOptions() != null ? menu.getOptions() : new JsonObject());
        } else if (menu.getClazz() == PayFeeOnline.class) {
            PayFeeOnline.makePayment(context);
        } else {
            openScreen(menu);
        }
    }

    private void openScreen(ActionMenu menu) {
        Intent intent = new Intent(context, menu.getClazz());
        if (menu.getOptions() != null) {
            // Options travel as a JSON string, which the receiving screen has to parse back.
            intent.putExtra("options", menu.getOptions().toString());
        }
        // Unlike MenuItemClickListener, this passes the title even when it is empty, with no
        // fallback to a name.
        intent.putExtra("menu_name", menu.getTitle());
        context.startActivity(intent);
    }
}
