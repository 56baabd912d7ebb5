package com.renrira.ssms.assignments.dialog;

import android.content.Context;

import java.util.Arrays;

/**
 * Picks which submissions to list by checking: all (null), checked or not checked.
 */
public abstract class BottomDialogSelectCheckedStatus {

    private static final Boolean[] VALUES = {null, true, false};

    public void showDialog(Context context) {
        BottomDialogOptions.show(context, "Checked Status",
                Arrays.asList("Checked/Not checked", "Checked", "Not Checked"),
                index -> onCheckedStatusChange(VALUES[index]));
    }

    public abstract void onCheckedStatusChange(Boolean checked);
}
