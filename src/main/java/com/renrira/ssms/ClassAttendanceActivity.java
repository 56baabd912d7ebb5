/*
 * Shows per-class attendance totals for a chosen date. Options from the intent's JSON extra and
 * the "show reg number first" app setting are kept in fields and passed to ClassAttendanceAdapter.
 * Today's date is loaded on start. Each date picked in the dialog calls fetchData with a
 * yyyy-MM-dd string, which records the date, fetches the records, fills the summary counters and
 * sets the adapter. When a child started with request code 1 returns RESULT_OK, the last requested
 * date is fetched again.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.ClassAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.ClassAttendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClassAttendanceActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView presentCount, absentCount, leaveCount, notMarkedCount, totalCount;
    private Calendar calendar;
    private Date fromDate;
    private String globalDate;
    /**
     * All three flags default to false and change only when the options extra parses to a JSON
     * object.
     */
    private boolean editable = false, sendSMS = false, sendNotification = false;

    private boolean showRegFirst = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_attendance);
        setupGenericToolbar("Attendance");


        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);

        if(options != null ) {
            // A missing "editable" key keeps the current value, and missing "send_sms" or
            // "send_notification" keys give false through the && short-circuit.
            this.editable = options.has("editable") ? options.get("editable").getAsBoolean() : editable;
            this.sendSMS = options.has("send_sms") && options.get("send_sms").getAsBoolean();
            this.sendNotification = options.has("send_notification") && options.get("send_notification").getAsBoolean();
        }

        AppSetting appSetting = Util.getAppSetting(this);
        // A null app setting is treated as false.
        this.showRegFirst = appSetting != null && appSetting.isShowRegNoFirst();

        recyclerView = findViewById(R.id.list_rv);

        presentCount = findViewById(R.id.present_count);
        absentCount = findViewById(R.id.absent_count);
        leaveCount = findViewById(R.id.leave_count);
        notMarkedCount = findViewById(R.id.not_marked_count);
        totalCount = findViewById(R.id.total_count);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        View dateView = findViewById(R.id.date_view);
        TextView dateTextView = findViewById(R.id.date);
        // The dialog opens on the same calendar it updates, so it reopens at the last picked date.
        calendar = Calendar.getInstance();

        dateView.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (DatePicker view1, int year, int monthOfYear, int dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // fromDate is set only from the picker; the initial load below reads the
                        // calendar directly.
                        fromDate = calendar.getTime();
                        dateTextView.setText(Util.formatDate(fromDate, "EEE, dd MMM yyyy"));
                        fetchData(Util.formatDate(fromDate, "yyyy-MM-dd"));
                    },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();

        });

        dateTextView.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));
        fetchData(Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));

    }

    private void fetchData(final String date) {
        // The date is saved before the request, so the refetch in onActivityResult uses the last
        // requested date even if that request failed.
        this.globalDate = date;
        final User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.attendance("mobile", user.getToken(), date);
        showProgress("Fetching Data");
        call.enqueue(new CallbackHandler<JsonObject>(this, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject response) {
                hideProgress();
                // On success, the "Attendance" notification status is updated for this user.
                user.updateNotificationStatus(ClassAttendanceActivity.this, "Attendance");

                // The response must contain an "attendance" JSON array, which is converted to
                // ClassAttendance[].
                ClassAttendance[] classAttendances = Util.convert(response.get("attendance").getAsJsonArray().toString(), ClassAttendance[].class);
                countTotalAttendance(classAttendances);
                ClassAttendanceAdapter attendanceAdapter = new ClassAttendanceAdapter(ClassAttendanceActivity.this,
                        classAttendances, date, editable, sendSMS, sendNotification, showRegFirst);
                recyclerView.setAdapter(attendanceAdapter);
            }
        });

    }

    /**
     * Counts arrive as strings and are parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException. Example: class A is taken with 30 students, 25 present, 3 absent and
     * 1 on leave, which adds 30-29=1 not marked. Class B is not taken and has 20 students, which
     * adds 20 not marked. The totals are present 25, absent 3, leave 1, not marked 21 and total
     * 50.
     */
    private void countTotalAttendance(ClassAttendance[] classAttendance) {
        int totalPresent = 0, totalAbsent = 0, totalLeave = 0;
        int totalStudentCount = 0, totalNotMarkedCount = 0;
        for (ClassAttendance l : classAttendance) {
            if (l.isAttendance_taken()) {
                totalPresent = totalPresent + Integer.parseInt(l.getPresent_count());
                totalAbsent = totalAbsent + Integer.parseInt(l.getAbsent_count());
                totalLeave = totalLeave + Integer.parseInt(l.getLeave_count());
                totalNotMarkedCount = totalNotMarkedCount + (Integer.parseInt(l.getStudent_count()) -
                        (Integer.parseInt(l.getPresent_count()) + Integer.parseInt(l.getAbsent_count()) + Integer.parseInt(l.getLeave_count())));
            } else {
                totalNotMarkedCount = totalNotMarkedCount + Integer.parseInt(l.getStudent_count());
            }
            totalStudentCount = totalStudentCount + Integer.parseInt(l.getStudent_count());
        }

        presentCount.setText(String.valueOf(totalPresent));
        absentCount.setText(String.valueOf(totalAbsent));
        leaveCount.setText(String.valueOf(totalLeave));
        notMarkedCount.setText(String.valueOf(totalNotMarkedCount));
        totalCount.setText(String.valueOf(totalStudentCount));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload of the same date; other results are
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchData(globalDate);
        }
    }

}
