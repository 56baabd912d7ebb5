package com.renrira.ssms.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user why something can't be done, with a single OK button.
 */
public class DialogUserErrorMessage {

    public void showDialog(Context context, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
