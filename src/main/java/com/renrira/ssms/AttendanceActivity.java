/*
 * Shows the logged-in staff member's attendance on a month calendar and totals the month's
 * present, absent and leave days. onCreate sets up the calendar fragment and its listener. Each
 * month change calls fetchMonth, which asks for that month's first-to-last-day records. It passes
 * them to updateAttendanceView, or passes an empty array on any failure. That method rebuilds
 * attendanceStatus, the date-keyed map the day-tap handler reads. It also colours each recognised
 * day and writes the three counts.
 */
package com.renrira.ssms;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * My Attendance: the logged in staff member's attendance month by month on a calendar, with the
 * month's present, absent and leave counts. Tapping a day shows its status and timings.
 */
public class AttendanceActivity extends BaseActivity {

    private CaldroidFragment caldroidFragment;
    /**
     * Keyed by each record's date string; null until the first load ends, so a tap before then
     * shows only the date.
     */
    private HashMap<String, Attendance> attendanceStatus;
    private TextView presentCountText, absentCountText, leaveCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendence);
        setupGenericToolbar("My Attendance");

        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based while the fragment arguments take 1 to 12, hence the + 1.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", true);
        args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
        args.putInt("themeResource", R.style.AttendanceCalendar);
        caldroidFragment.setArguments(args);

        presentCountText = findViewById(R.id.present_count_text);
        absentCountText = findViewById(R.id.absent_count_text);
        leaveCountText = findViewById(R.id.leave_count_text);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.attendance_calendar, caldroidFragment);
        t.commit();

        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The tapped Date is formatted as yyyy-MM-dd so that it matches the keys taken
                // from the record dates.
                Attendance attendance = attendanceStatus != null ? attendanceStatus.get(Util.formatDate(date, "yyyy-MM-dd")) : null;
                String data = Util.formatDate(date, "dd MMM yyyy");
                // Only a day with a non-empty status gets its status and times added; blank in and
                // out times are left out.
                if (attendance != null && attendance.getStatus() != null && attendance.getStatus().length() > 0) {
                    data += ": " + attendance.getStatus();
                    if (attendance.getIn_time() != null && attendance.getIn_time().trim().length() != 0) {
                        data += "\nIn Time: " + attendance.getIn_time();
                    }
                    if (attendance.getOut_time() != null && attendance.getOut_time().trim().length() != 0) {
                        data += "\nOut Time: " + attendance.getOut_time();
                    }
                }
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                fetchMonth(month, year);
            }
        });
    }

    /**
     * month is 1 to 12, as the listener supplies it. For month 2 the Calendar is set to index 1,
     * day 1. Its day is then moved to getActualMaximum, 28 or 29 in a leap year, so the range
     * covers the whole month.
     */
    private void fetchMonth(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        String startDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");

        User user = Util.getUser(this);
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).staffAttendance("mobile", user.getToken(), startDate, endDate);
        showProgress("Loading Data...");
        // Both failure paths clear the calendar with an empty array, so the previous month's
        // colours and counts do not stay on screen.
        call.enqueue(new CallbackHandler<Attendance[]>(this, true, Attendance[].class) {
            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
                updateAttendanceView(new Attendance[0]);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
                updateAttendanceView(new Attendance[0]);
            }

            @Override
            protected void success(Attendance[] payload) {
                hideProgress();
                // A null or empty payload clears the view the same way and also tells the user
                // nothing was found.
                if (payload != null && payload.length > 0) {
                    updateAttendanceView(payload);
                } else {
                    updateAttendanceView(new Attendance[0]);
                    Toast.makeText(getApplicationContext(), "Attendance for this month is not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces every calendar colour and all three counts with those of the given records; an
     * empty array resets the counts to zero and removes all colours.
     */
    private void updateAttendanceView(Attendance[] attendances) {
        Map<Date, Drawable> backgroundForDatesMap = new HashMap<>();
        Map<Date, Integer> textColorForDatesMap = new HashMap<>();
        attendanceStatus = new HashMap<>();

        // Doubles, because a half day adds 0.5 to two counts.
        double present = 0, absent = 0, leave = 0;
        // Every record goes into attendanceStatus, even one with an unrecognised status, so
        // tapping its day still shows that status.
        for (Attendance attendance : attendances) {
            attendanceStatus.put(attendance.getDate(), attendance);
            String status = attendance.getStatus() == null ? "" : attendance.getStatus();
            Drawable background;
            // The four full-day statuses are matched ignoring case, while the half-day checks
            // below are case-sensitive.
            if ("Present".equalsIgnoreCase(status)) {
                present++;
                background = new ColorDrawable(ContextCompat.getColor(this, R.color.present));
            } else if ("Absent".equalsIgnoreCase(status)) {
                absent++;
                background = new ColorDrawable(ContextCompat.getColor(this, R.color.absent));
            } else if ("Leave".equalsIgnoreCase(status)) {
                leave++;
                background = new ColorDrawable(ContextCompat.getColor(this, R.color.leave));
            } else if ("Holiday".equalsIgnoreCase(status)) {
                // A holiday changes no count; a holiday status of "Event" picks one colour, and
                // any other value picks the weekend holiday colour.
                background = new ColorDrawable(ContextCompat.getColor(this, "Event".equalsIgnoreCase(attendance.getHoliday_status()) ?
                        R.color.other_holiday_color : R.color.weekend_holiday));
            } else if (status.endsWith("Half Absent")) {
                present += 0.5;
                absent += 0.5;
                background = ContextCompat.getDrawable(this, status.startsWith("First") ?
                        R.drawable.diagonal_color_absent_present : R.drawable.diagonal_color_present_absent);
            } else if (status.endsWith("Half Leave")) {
                present += 0.5;
                leave += 0.5;
                background = ContextCompat.getDrawable(this, status.startsWith("First") ?
                        R.drawable.diagonal_color_leave_present : R.drawable.diagonal_color_present_leave);
            } else {
                // A record whose status matches none of the cases gets no colour and is not
                // counted.
                continue;
            }
            // The date string is parsed back into a Date, because the fragment's colour maps are
            // keyed by Date.
            Date date = Util.convertToDate(attendance.getDate());
            backgroundForDatesMap.put(date, background);
            textColorForDatesMap.put(date, R.color.white);
        }
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        // "#.#" shows at most one decimal place and drops a zero fraction: 3.5 shows as "3.5" and
        // 4.0 as "4".
        df.applyPattern("#.#");
        presentCountText.setText(df.format(present));
        absentCountText.setText(df.format(absent));
        leaveCountText.setText(df.format(leave));
        caldroidFragment.setBackgroundDrawableForDates(backgroundForDatesMap);
        caldroidFragment.setTextColorForDates(textColorForDatesMap);
        // The new maps show on the calendar only after refreshView.
        caldroidFragment.refreshView();
    }
}
