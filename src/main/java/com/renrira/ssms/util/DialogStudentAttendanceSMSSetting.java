/*
 * Shows a themed dialog with two SMS choices, skip (0) or absent and leave students (1), and on OK
 * passes the chosen index to the activity's setSMSSetting. showDialog stores the starting index,
 * inflates the layout, looks up both rows and their icon TextViews, and binds row clicks that
 * update the shared index and redraw. Cancel or back closes without reporting.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.SectionAttendanceSubmitActivity;

public class DialogStudentAttendanceSMSSetting {
	private SectionAttendanceSubmitActivity activity;
	private int selectedSmsIndex;
	private TextView skipSmsRadio;
	private TextView absentLeaveStudentRadio;

	private TextView mDialogOKButton;
	private TextView mDialogCancelButton;

	public static final int SKIP_SMS = 0;
	public static final int ABSENT_LEAVE_STUDENTS = 1;
	private Dialog mDialog;

	public DialogStudentAttendanceSMSSetting(SectionAttendanceSubmitActivity activity) {
		this.activity = activity;
	}

	public void showDialog(int selectedSmsIndex) {
		// Seeds the selection; row taps overwrite it, and the OK handler reads the latest value.
		this.selectedSmsIndex = selectedSmsIndex;
		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.CustomDialogTheme);
		}
		// The layout is re-inflated on each call, so views and listeners are bound anew every
		// time.
		mDialog.setContentView(R.layout.dialog_student_attendance_sms_setting);
		mDialog.setCancelable(true);
		mDialog.show();

		mDialogOKButton = mDialog.findViewById(R.id.ok_button);
		mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);
		// radio item
		View skipSms = mDialog.findViewById(R.id.skip_sms);
		View absentLeaveStudents = mDialog.findViewById(R.id.absent_leave_students);

		skipSmsRadio = mDialog.findViewById(R.id.skip_sms_radio);
		absentLeaveStudentRadio = mDialog.findViewById(R.id.absent_leave_students_radio);

		skipSms.setOnClickListener(v -> {
			this.selectedSmsIndex = SKIP_SMS;
			updateView();
		});

		absentLeaveStudents.setOnClickListener(v -> {
			this.selectedSmsIndex = ABSENT_LEAVE_STUDENTS;
			updateView();
		});

		// Draws the starting state; an index other than 0 or 1 leaves both icons as the layout
		// defines them.
		updateView();
		initDialogButtons();

	}

	/**
	 * Gives the selected row the dot icon in colorPrimaryDark and the other row the empty circle
	 * in grey.
	 */
	private void updateView() {
		switch (selectedSmsIndex) {
			case SKIP_SMS: {
				skipSmsRadio.setText(activity.getString(R.string.ssms_icon_dot_circular));
				absentLeaveStudentRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));

				skipSmsRadio.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
				absentLeaveStudentRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
			}
			break;
			case ABSENT_LEAVE_STUDENTS: {
				skipSmsRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));
				absentLeaveStudentRadio.setText(activity.getString(R.string.ssms_icon_dot_circular));

				skipSmsRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
				absentLeaveStudentRadio.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
			}
			break;
		}
	}

	private void initDialogButtons() {
		mDialogOKButton.setOnClickListener(view -> {
			// Sends the current index to the activity, then closes the dialog.
			activity.setSMSSetting(selectedSmsIndex);
			mDialog.dismiss();
		});

		mDialogCancelButton.setOnClickListener(view -> mDialog.dismiss());
	}

	private void dismissDialog() {
		mDialog.dismiss();
	}
}
