/*
 * Wraps an AlertDialog builder titled Confirm. from() creates it, setPositiveButtonClickListener
 * adds Yes and returns the same object for chaining, and show() builds and shows the dialog.
 */
package com.renrira.ssms.common.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to confirm a message with Yes / No; Yes runs the given listener.
 */
public class ConfirmationDialog {

    private final AlertDialog.Builder builder;

    private ConfirmationDialog(Context context, String message) {
        // No only dismisses the dialog; nothing else happens on refusal.
        builder = new AlertDialog.Builder(context)
                .setTitle("Confirm")
                .setMessage(message)
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss());
    }

    public static ConfirmationDialog from(Context context, String message) {
        return new ConfirmationDialog(context, message);
    }

    /**
     * Without this call the dialog shows only No.
     */
    public ConfirmationDialog setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton("Yes", listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
