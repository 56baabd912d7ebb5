/*
 * Shows a themed dialog where the user picks one of three attendance notification choices and, on
 * OK, hands the chosen index to the owning submit activity. showDialog stores the starting index,
 * inflates the layout, finds each row and its icon TextView, and wires row clicks that only change
 * the shared index field and call updateView to redraw. The radio look is drawn with text icons
 * and colors rather than real radio buttons. Cancel or a back press closes the dialog without
 * reporting anything.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.SectionAttendanceSubmitActivity;

public class DialogStudentAttendanceNotificationSetting {
	private SectionAttendanceSubmitActivity activity;
	/**
	 * Current choice, holding one of the constants below; updateView reads it to draw, and the OK
	 * listener sends whatever value it holds when tapped.
	 */
	private int selectedNotificationIndex;
	private TextView skipNotificationRadio;
	private TextView absentLeaveStudentRadio;
	private TextView allStudentsRadio;

	private TextView mDialogOKButton;
	private TextView mDialogCancelButton;

	/**
	 * These values are what setNotificationSetting receives; ABSENT_LEAVE_STUDENTS is 2 and
	 * ALL_STUDENTS is 1, so the numbers do not follow the order the rows are listed in here.
	 */
	public static final int SKIP_NOTIFICATION = 0;
	public static final int ABSENT_LEAVE_STUDENTS = 2;
	public static final int ALL_STUDENTS = 1;
	/**
	 * Created lazily on the first showDialog and reused on later calls.
	 */
	private Dialog mDialog;

	public DialogStudentAttendanceNotificationSetting(SectionAttendanceSubmitActivity activity) {
		this.activity = activity;
	}

	public void showDialog(int selectedNotificationIndex) {
		this.selectedNotificationIndex = selectedNotificationIndex;
		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.CustomDialogTheme);
		}
		// The content view is set again on every show, so the views are new each time; that is why
		// the lookups and listeners below are redone on each call.
		mDialog.setContentView(R.layout.dialog_student_attendance_notification_setting);
		mDialog.setCancelable(true);
		mDialog.show();

		mDialogOKButton = mDialog.findViewById(R.id.ok_button);
		mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);
		// radio item
		View skipNotification = mDialog.findViewById(R.id.skip_notification);
		View absentLeaveStudents = mDialog.findViewById(R.id.absent_leave_students);
		View allStudents = mDialog.findViewById(R.id.all_students);

		// These must be assigned before the updateView call further down, which writes to all
		// three.
		skipNotificationRadio = mDialog.findViewById(R.id.skip_notification_radio);
		absentLeaveStudentRadio = mDialog.findViewById(R.id.absent_leave_students_radio);
		allStudentsRadio = mDialog.findViewById(R.id.all_students_radio);

		skipNotification.setOnClickListener(v -> {
			DialogStudentAttendanceNotificationSetting.this.selectedNotificationIndex = SKIP_NOTIFICATION;
			updateView();
		});

		absentLeaveStudents.setOnClickListener(v -> {
			DialogStudentAttendanceNotificationSetting.this.selectedNotificationIndex = ABSENT_LEAVE_STUDENTS;
			updateView();
		});

		allStudents.setOnClickListener(v -> {
			DialogStudentAttendanceNotificationSetting.this.selectedNotificationIndex = ALL_STUDENTS;
			updateView();
		});

		// Draws the starting state from the passed index; a value other than 0, 1 or 2 matches no
		// case, so the icons keep whatever the layout gives them.
		updateView();
		initDialogButtons();

	}

	/**
	 * Puts the dot icon and colorPrimaryDark on the selected row and the empty circle and grey on
	 * the other two; for example, index 1 fills the all students row only.
	 */
	private void updateView() {
		switch (this.selectedNotificationIndex) {
			case SKIP_NOTIFICATION: {
				skipNotificationRadio.setText(activity.getString(R.string.ssms_icon_dot_circular));
				absentLeaveStudentRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));
				allStudentsRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));

				skipNotificationRadio.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
				absentLeaveStudentRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
				allStudentsRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
			}
			break;
			case ABSENT_LEAVE_STUDENTS: {
				skipNotificationRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));
				absentLeaveStudentRadio.setText(activity.getString(R.string.ssms_icon_dot_circular));
				allStudentsRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));

				skipNotificationRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
				absentLeaveStudentRadio.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
				allStudentsRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
			}
			break;
			case ALL_STUDENTS: {
				skipNotificationRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));
				absentLeaveStudentRadio.setText(activity.getString(R.string.ssms_icon_circle_empty));
				allStudentsRadio.setText(activity.getString(R.string.ssms_icon_dot_circular));

				skipNotificationRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
				absentLeaveStudentRadio.setTextColor(Util.getColor(activity, R.color.material_grey_700));
				allStudentsRadio.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
			}
			break;
		}
	}

	private void initDialogButtons() {
		// Reports the index first and then dismisses, so the activity has the value before the
		// dialog closes.
		mDialogOKButton.setOnClickListener(view -> {
			activity.setNotificationSetting(selectedNotificationIndex);
			mDialog.dismiss();
		});

		mDialogCancelButton.setOnClickListener(view -> mDialog.dismiss());
	}

	private void dismissDialog() {
		mDialog.dismiss();
	}
}
