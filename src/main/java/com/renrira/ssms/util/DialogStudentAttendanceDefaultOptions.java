/*
 * Offers bulk attendance choices for a section. Each of the five options calls the matching
 * mark-all method on SectionAttendanceActivity and then closes the dialog. Cancel closes it
 * without changing anything.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.SectionAttendanceActivity;

public class DialogStudentAttendanceDefaultOptions {

    private SectionAttendanceActivity activity;
    private Dialog mDialog;

    private View mDialogCancelButton;


    public DialogStudentAttendanceDefaultOptions(SectionAttendanceActivity activity) {
        this.activity = activity;
    }

    public void showDialog() {

        // The Dialog is reused across shows, but the layout is inflated again each time, so every
        // option listener is rebound to fresh views.
        if(mDialog==null) {
            mDialog = new Dialog(activity, R.style.CustomDialogTheme);
        }

        mDialog.setContentView(R.layout.dialog_student_attendance_default_options);
        // Because it is cancelable, the back key also closes the dialog without marking anything.
        mDialog.setCancelable(true);
        mDialog.show();

        mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

        View allPresent =  mDialog.findViewById(R.id.all_student_present);
        View allAbsent =  mDialog.findViewById(R.id.all_student_absent);
        View allOnLeave =  mDialog.findViewById(R.id.all_student_on_leave);
        View allUnmarked =  mDialog.findViewById(R.id.all_student_unmarked);
        View allHoliday =  mDialog.findViewById(R.id.all_student_holiday);
        allPresent.setOnClickListener(view -> {
            // Dismissal comes after the activity call, so the dialog is still open while
            // markAllPresent runs. The other four options follow the same order.
            activity.markAllPresent();
            dismissDialog();
        });
        allAbsent.setOnClickListener(view -> {
            activity.markAllAbsent();
            dismissDialog();
        });
        allOnLeave.setOnClickListener(view -> {
            activity.markAllLeave();
            dismissDialog();
        });
        allUnmarked.setOnClickListener(view -> {
            activity.markAllUnmarked();
            dismissDialog();
        });
        allHoliday.setOnClickListener(view -> {
            activity.markAllHoliday();
            dismissDialog();
        });

        initDialogButtons();

    }

    private void initDialogButtons() {
        mDialogCancelButton.setOnClickListener(view -> mDialog.dismiss());
    }

    private void dismissDialog() {
        mDialog.dismiss();
    }
}
