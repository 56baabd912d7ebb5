/*
 * Shows an Info alert with the given message and an OK button that dismisses it; cancelable
 * decides whether back press can also close it.
 */
package com.renrira.ssms.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user something with a single OK button.
 */
public class DialogUserInfoMessage {

    public void showDialog(Context context, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("Info")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
