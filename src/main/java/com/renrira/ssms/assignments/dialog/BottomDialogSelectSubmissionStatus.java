package com.renrira.ssms.assignments.dialog;

import android.content.Context;

import java.util.Arrays;

/**
 * Picks which students to list by submission: all (null), submitted or not submitted.
 */
public abstract class BottomDialogSelectSubmissionStatus {

    private static final Boolean[] VALUES = {null, true, false};

    public void showDialog(Context context) {
        BottomDialogOptions.show(context, "Submission Status",
                Arrays.asList("All", "Submitted", "Not Submitted"),
                index -> onSubmissionStatusSelect(VALUES[index]));
    }

    public abstract void onSubmissionStatusSelect(Boolean isSubmitted);
}
