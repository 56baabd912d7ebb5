/*
 * Shows a summary of one section's attendance for a given date and uploads it. onCreate reads the
 * SectionAttendance, the date, the absent and leave name lists and the send_sms, send_notification
 * and isHoliday flags from the launching intent, then fills the summary views. It sets the default
 * SMS and notification types through setSMSSetting and setNotificationSetting, which store the
 * type on the SectionAttendance and update the labels. Tapping a settings row opens its dialog
 * with the current type. The submit button serializes the object, drops each entry's image field,
 * sends it with the user's token, and on success returns RESULT_OK and closes.
 */
package com.renrira.ssms;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.SectionAttendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.DialogStudentAttendanceNotificationSetting;
import com.renrira.ssms.util.DialogStudentAttendanceSMSSetting;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SectionAttendanceSubmitActivity extends BaseActivity {
    /**
     * Label views that both setters write to, so they must be assigned in onCreate before either
     * setter is first called.
     */
    private TextView notification;
    private TextView sms;
    /**
     * Each dialog is created on the first tap of its settings row and reused on later taps.
     */
    private DialogStudentAttendanceNotificationSetting notificationSetting;
    private DialogStudentAttendanceSMSSetting smsSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_attendance_submit);
        setupGenericToolbar("Submit Attendance");

        TextView pc = findViewById(R.id.present_count);
        TextView ac = findViewById(R.id.absent_count);
        TextView lc = findViewById(R.id.leave_count);
        TextView class_name = findViewById(R.id.class_name);

        View countView = findViewById(R.id.count_view);

        TextView unmarkedAttendance = findViewById(R.id.unmarked_attendance);
        View notificationSettingsView = findViewById(R.id.notification_settings);
        View student_count_names_view = findViewById(R.id.student_count_names_view);
        View absent_count_names_view = findViewById(R.id.absent_count_names_view);
        View leave_count_names_view = findViewById(R.id.leave_count_names_view);
        TextView absent_count_names = findViewById(R.id.absent_count_names);
        TextView leave_count_names = findViewById(R.id.leave_count_names);
        View smsSettingsView = findViewById(R.id.sms_settings);
        View submit_button = findViewById(R.id.submit_button);
        notification = findViewById(R.id.notification);
        sms = findViewById(R.id.sms);

        // All three flags default to false when the extra is absent, so a launch without them
        // hides both settings rows and the holiday banner.
        boolean send_sms = getIntent().getBooleanExtra("send_sms", false);
        boolean isHoliday = getIntent().getBooleanExtra("isHoliday", false);
        boolean send_notification = getIntent().getBooleanExtra("send_notification", false);

        // On a holiday the present, absent and leave count block is hidden.
        if (isHoliday) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
        }

        View smsLabel = findViewById(R.id.sms_label);
        View notificationLabel = findViewById(R.id.notification_label);

        TextView dateView = findViewById(R.id.date);

        final SectionAttendance sectionAttendance = getIntent().getParcelableExtra("section_attendance");
        String absentCountNamesString = getIntent().getStringExtra("absent_count_names");
        String leaveCountNamesString = getIntent().getStringExtra("leave_count_names");

        String date = getIntent().getStringExtra("date");
        // Set before any submit so the uploaded JSON carries the date this screen was opened for.
        sectionAttendance.setDate(date);

        // The date string is parsed and reformatted with the pattern EEE, dd MMM yyyy: abbreviated
        // weekday, two-digit day, abbreviated month and four-digit year.
        dateView.setText(Util.formatDate(Util.convertToDate(date), "EEE, dd MMM yyyy"));

        // An unmarked count takes precedence over the holiday banner. With 3 unmarked students the
        // red 14sp warning shows even when isHoliday is true, and the holiday text appears only
        // when the count is 0 or less.
        if (sectionAttendance.getUnmarked_count() > 0) {
            unmarkedAttendance.setVisibility(View.VISIBLE);
            unmarkedAttendance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            unmarkedAttendance.setTextColor(
                    ContextCompat.getColor(this, R.color.material_red_700)
            );

            unmarkedAttendance.setText("Attendance not Marked for " + sectionAttendance.getUnmarked_count() + " students");
        } else {

            if (isHoliday) {
                unmarkedAttendance.setVisibility(View.VISIBLE);
                unmarkedAttendance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                unmarkedAttendance.setTextColor(Color.BLACK);
                unmarkedAttendance.setText("TODAY IS HOLIDAY FOR THIS CLASS");
            } else {
                unmarkedAttendance.setVisibility(View.GONE);
            }

        }

        // TextUtils.isEmpty treats null as empty, so missing extras hide the whole names block.
        // Each list row is shown only when its own string has text.
        if (TextUtils.isEmpty(absentCountNamesString) && TextUtils.isEmpty(leaveCountNamesString)) {
            student_count_names_view.setVisibility(View.GONE);
        } else {
            student_count_names_view.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(absentCountNamesString)) {
                absent_count_names_view.setVisibility(View.VISIBLE);
                absent_count_names.setText(absentCountNamesString);
            } else {
                absent_count_names_view.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(leaveCountNamesString)) {
                leave_count_names_view.setVisibility(View.VISIBLE);
                leave_count_names.setText(leaveCountNamesString);
            } else {
                leave_count_names_view.setVisibility(View.GONE);
            }
        }

        class_name.setText(sectionAttendance.getClass_name());
        pc.setText(sectionAttendance.getPresent_count());
        ac.setText(sectionAttendance.getAbsent_count());
        lc.setText(sectionAttendance.getLeave_count());

        // SMS starts at type 0 (Skip) whether the row is shown or hidden, so a holiday or a launch
        // without send_sms submits with SMS skipped.
        if (send_sms && !isHoliday) {
            smsLabel.setVisibility(View.VISIBLE);
            smsSettingsView.setVisibility(View.VISIBLE);

            setSMSSetting(0);

            smsSettingsView.setOnClickListener(v -> {

                if (smsSetting == null) {
                    smsSetting = new DialogStudentAttendanceSMSSetting(SectionAttendanceSubmitActivity.this);
                }

                // The dialog opens preselected with the type currently stored on the
                // SectionAttendance.
                smsSetting.showDialog(sectionAttendance.getSms_type());
            });
        } else {
            smsLabel.setVisibility(View.GONE);
            smsSettingsView.setVisibility(View.GONE);

            setSMSSetting(0);
        }

        // Notifications default to type 1 (All Students) when offered, and to 0 (Skip) when hidden
        // or on a holiday.
        if (send_notification && !isHoliday) {

            notificationLabel.setVisibility(View.VISIBLE);
            notificationSettingsView.setVisibility(View.VISIBLE);
            setNotificationSetting(1);

            notificationSettingsView.setOnClickListener(v -> {

                if (notificationSetting == null) {
                    notificationSetting = new DialogStudentAttendanceNotificationSetting(SectionAttendanceSubmitActivity.this);
                }

                notificationSetting.showDialog(sectionAttendance.getNotification_type());
            });

        } else {

            notificationLabel.setVisibility(View.GONE);
            notificationSettingsView.setVisibility(View.GONE);

            setNotificationSetting(0);
        }

        submit_button.setOnClickListener(v -> {

            // Converts the object into a JsonObject so that the attendance entries can be edited
            // as JSON before sending.
            JsonObject obj = Util.convert(Util.json(sectionAttendance), JsonObject.class);
            JsonArray attArray = obj.getAsJsonArray("attendance");

            // Each attendance entry loses its image field, so the request body carries only the
            // attendance data. An empty array skips the loop.
            for (int i = 0; i < attArray.size(); i++) {
                attArray.get(i).getAsJsonObject().remove("image");
            }

            // Puts the edited array back under the same attendance key.
            obj.add("attendance", attArray);

            final User user = Util.getUser(SectionAttendanceSubmitActivity.this);
            // The serialized object is sent as a string, together with the value mobile and the
            // user's token.
            Call<ResponseBody> call = ServiceLoader.createService(AppService.class).updateStudentAttendance("mobile", user.getToken(), obj.toString());

            showProgress("Updating attendance");
            // Both failure paths only hide the progress indicator, which leaves the screen open so
            // the user can submit again.
            call.enqueue(new CallbackHandler<JsonObject>(SectionAttendanceSubmitActivity.this, true, JsonObject.class) {
                @Override
                protected void failure(Throwable throwable) {
                    hideProgress();
                }

                @Override
                protected void failure(Response<ResponseBody> response) {
                    hideProgress();
                }

                @Override
                protected void success(JsonObject jsonObject) {
                    hideProgress();
                    // RESULT_OK tells the launching screen that the upload succeeded before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
    }

    /**
     * Maps notification type codes to labels: 0 is Skip, 1 is All Students and 2 is Absent/Leave
     * Students. Any other code is still stored on the SectionAttendance but leaves the label text
     * unchanged. The object is read from the section_attendance extra rather than from a field.
     */
    public void setNotificationSetting(int notification_type) {
        final SectionAttendance sectionAttendance = getIntent().getParcelableExtra("section_attendance");
        sectionAttendance.setNotification_type(notification_type);

        switch (notification_type) {
            case 0:
                notification.setText("Skip");
                break;
            case 1:
                notification.setText("All Students");
                break;
            case 2:
                notification.setText("Absent/Leave Students");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps SMS type codes to labels: 0 shows Skip and 1 shows Absent/Leave Students. Other codes
     * are stored without changing the label. Like setNotificationSetting, it reads the object from
     * the section_attendance extra.
     */
    public void setSMSSetting(int sms_setting) {
        final SectionAttendance sectionAttendance = getIntent().getParcelableExtra("section_attendance");
        sectionAttendance.setSms_type(sms_setting);

        switch (sms_setting) {
            case 0:
                sms.setText("Skip");
                break;
            case 1:
                sms.setText("Absent/Leave Students");
                break;
        }
    }
}
