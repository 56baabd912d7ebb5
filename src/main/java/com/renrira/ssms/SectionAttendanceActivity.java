/*
 * Loads one section's student attendance for a date and lets the teacher set each student's status
 * before moving on to a submit screen. Row taps cycle a student's status, and the public markAll*
 * methods set every student at once. Both edit the loaded SectionAttendance in place and keep its
 * holiday flag in step. openSubmit counts the statuses into that same object and passes it to
 * SectionAttendanceSubmitActivity. When that screen returns RESULT_OK, this screen returns
 * RESULT_OK too and closes.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrira.ssms.adapters.StudentAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.SectionAttendance;
import com.renrira.ssms.model.StudentAttendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.DialogStudentAttendanceDefaultOptions;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * One section's students on a date: a tap moves a student to the next status (Present, Absent,
 * Leave), "Mark All" sets every student at once, and "Next" shows the counts to submit.
 */
public class SectionAttendanceActivity extends BaseActivity {

    /**
     * Request code used to recognise the submit screen's result in onActivityResult.
     */
    private static final int SUBMIT = 2;
    /**
     * The order of the tap cycle. "Holiday" is not in it and is set only through markAll.
     */
    private static final String[] STATUSES = {"Present", "Absent", "Leave"};

    /**
     * Null until the fetch succeeds.
     */
    private SectionAttendance sectionAttendance;
    private StudentAttendanceAdapter adapter;
    private ListView listView;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_attendance);
        setupGenericToolbar(getIntent().getStringExtra("class_name"));

        date = getIntent().getStringExtra("date");
        TextView dateView = findViewById(R.id.date);
        dateView.setText(Util.formatDate(Util.convertToDate(date), "EEE, dd MMM yyyy"));

        listView = findViewById(R.id.student_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            StudentAttendance attendance = adapter.getItem(position);
            // On a holiday, the first tap clears every status and then marks only the tapped
            // student, which ends the holiday.
            if (sectionAttendance.isHoliday()) {
                markAll(null);
            }
            // Cycle by index: null gives -1 and so Present, Present becomes Absent, Absent becomes
            // Leave, and Leave wraps round (2+1)%3 = 0 to Present. Any status not in the list,
            // such as "Holiday", also becomes Present.
            int index = attendance.getUpdated_status() == null ? -1 : Arrays.asList(STATUSES).indexOf(attendance.getUpdated_status());
            attendance.setUpdated_status(STATUSES[(index + 1) % STATUSES.length]);
            sectionAttendance.setHoliday(false);
            adapter.notifyDataSetChanged();
        });

        DialogStudentAttendanceDefaultOptions defaultOptions = new DialogStudentAttendanceDefaultOptions(this);
        findViewById(R.id.mark_all).setOnClickListener(v -> {
            if (sectionAttendance != null) {
                defaultOptions.showDialog();
            }
        });
        findViewById(R.id.next_button).setOnClickListener(v -> {
            if (sectionAttendance != null) {
                openSubmit();
            }
        });

        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        showProgress(true);
        ServiceLoader.createService(AppService.class)
                .sectionAttendance("mobile", user.getToken(), getIntent().getIntExtra("section_pk", 0), date)
                .enqueue(new CallbackHandler<SectionAttendance>(this, true, SectionAttendance.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(SectionAttendance data) {
                        showProgress(false);
                        sectionAttendance = data;
                        // The "show_reg_first" extra is passed to the adapter unchanged, false
                        // when missing.
                        adapter = new StudentAttendanceAdapter(SectionAttendanceActivity.this, data.getAttendance(),
                                getIntent().getBooleanExtra("show_reg_first", false));
                        listView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Sets every student's updated status, where null means unmarked. The holiday flag is true
     * only for "Holiday"; any other status clears it.
     */
    private void markAll(String status) {
        if (sectionAttendance.getAttendance() != null) {
            for (StudentAttendance attendance : sectionAttendance.getAttendance()) {
                attendance.setUpdated_status(status);
            }
        }
        sectionAttendance.setHoliday("Holiday".equals(status));
        adapter.notifyDataSetChanged();
    }

    /**
     * Public entry points for setting all students at once; each one delegates to markAll with its
     * status.
     */
    public void markAllPresent() {
        markAll("Present");
    }

    public void markAllAbsent() {
        markAll("Absent");
    }

    public void markAllLeave() {
        markAll("Leave");
    }

    public void markAllUnmarked() {
        markAll(null);
    }

    public void markAllHoliday() {
        markAll("Holiday");
    }

    /**
     * Tallies the updated statuses into the counts sent to the submit screen. A status outside the
     * four cases, such as "Holiday", is counted nowhere. Example: three Present, one Absent named
     * "A" and two null give counts 3, 1, 0, 2, with absent names "A".
     */
    private void openSubmit() {
        int present = 0, absent = 0, leave = 0, unmarked = 0;
        List<String> absentNames = new ArrayList<>();
        List<String> leaveNames = new ArrayList<>();
        if (sectionAttendance.getAttendance() != null) {
            for (StudentAttendance attendance : sectionAttendance.getAttendance()) {
                String status = attendance.getUpdated_status();
                if ("Present".equals(status)) {
                    present++;
                } else if ("Absent".equals(status)) {
                    absent++;
                    absentNames.add(attendance.getName());
                } else if ("Leave".equals(status)) {
                    leave++;
                    leaveNames.add(attendance.getName());
                } else if (status == null) {
                    unmarked++;
                }
            }
        }
        sectionAttendance.setPresent_count(String.valueOf(present));
        sectionAttendance.setAbsent_count(String.valueOf(absent));
        sectionAttendance.setLeave_count(String.valueOf(leave));
        // A holiday reports no unmarked students, even though marking the holiday left each status
        // as "Holiday".
        sectionAttendance.setUnmarked_count(sectionAttendance.isHoliday() ? 0 : unmarked);
        sectionAttendance.setClass_name(getIntent().getStringExtra("class_name"));

        Intent intent = new Intent(this, SectionAttendanceSubmitActivity.class);
        intent.putExtra("section_attendance", sectionAttendance);
        intent.putExtra("date", date);
        intent.putExtra("isHoliday", sectionAttendance.isHoliday());
        intent.putExtra("send_sms", getIntent().getBooleanExtra("send_sms", false));
        intent.putExtra("send_notification", getIntent().getBooleanExtra("send_notification", false));
        // Names are joined with ", ", and an empty list gives "".
        intent.putExtra("absent_count_names", TextUtils.join(", ", absentNames));
        intent.putExtra("leave_count_names", TextUtils.join(", ", leaveNames));
        startActivityForResult(intent, SUBMIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the submit screen's success on to this screen's own caller.
        if (requestCode == SUBMIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
