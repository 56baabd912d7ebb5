package com.renrira.ssms.pushnotificatons;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrira.ssms.model.Menu;
import com.renrira.ssms.model.NotificationMetaData;
import com.renrira.ssms.util.ContentProvider;

import java.util.Map;

/**
 * Works out the screen that a notification opens: the screen its type maps to, with the options
 * and name of the menu behind it and the notification's data (e.g. "communication_pk") as extras.
 * Gives null for a type that opens no screen. Throws MenuNotFoundException when the user lacks the
 * menu that the screen needs.
 */
public class NotificationHandler {

    public static Object getNewIntent(Context context, String type, Map data) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        NotificationMetaData meta = ContentProvider.getNotificationMetaData(context, type, data);
        if (meta == null || meta.getClazz() == null) {
            return null;
        }
        Intent intent = new Intent(context, meta.getClazz());
        Menu menu = meta.getMenu();
        if (menu != null) {
            if (menu.getOptions() != null) {
                intent.putExtra("options", menu.getOptions().toString());
            }
            intent.putExtra("menu_name", TextUtils.isEmpty(menu.getTitle()) ? menu.getName() : menu.getTitle());
        }
        if (data != null) {
            for (Object entry : data.entrySet()) {
                Map.Entry item = (Map.Entry) entry;
                if (item.getValue() != null) {
                    intent.putExtra(String.valueOf(item.getKey()), String.valueOf(item.getValue()));
                }
            }
        }
        return intent;
    }
}
