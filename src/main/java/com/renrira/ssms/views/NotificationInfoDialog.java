/*
 * Collects a title, an image address and a message through chained setters, then builds a Material
 * alert dialog from them when show() is called. show(ZNotification) fills all three fields from
 * the notification and shows the dialog at once.
 */
package com.renrira.ssms.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ZNotification;

/**
 * Shows a notification that opens no screen: its title, its picture and its whole message.
 */
public class NotificationInfoDialog {

    private final Context context;
    private String title;
    private String attachment;
    private String message;

    public NotificationInfoDialog(Context context) {
        this.context = context;
    }

    public NotificationInfoDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationInfoDialog setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    public NotificationInfoDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show(ZNotification notification) {
        setTitle(notification.getTitle()).setAttachment(notification.getImage()).setMessage(notification.getBody()).show();
    }

    public void show() {
        // Inflated with no parent, because the dialog builder hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notification_info, null, false);
        ImageView image = view.findViewById(R.id.attachment);
        // A null or empty image address hides the picture instead of loading it; any other address
        // is loaded by Glide into the image view.
        if (TextUtils.isEmpty(attachment)) {
            image.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(attachment).into(image);
        }
        ((TextView) view.findViewById(R.id.message)).setText(message);
        // The Ok button has a null listener, so tapping it only dismisses the dialog.
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("Ok", null)
                .show();
    }
}
