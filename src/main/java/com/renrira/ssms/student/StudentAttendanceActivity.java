/*
 * Shows one student's attendance as a coloured month calendar, with that month's tallies and
 * whole-session totals. The student comes from intent extras when a positive "student_pk" is
 * passed, and otherwise from the stored student returned by Util. Each month change fetches that
 * month's records, caches them in preferences under getKey, and hands them to
 * updateAttendanceView. That method rebuilds the calendar colours, the monthly counts and the
 * date-to-record map that date taps read from. A failed month fetch falls back to the cached copy,
 * and the session totals are fetched once per onCreate by getAnnualAttendance.
 */
package com.renrira.ssms.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AnnualAttendance;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAttendanceActivity extends BaseActivity {

    /**
     * Passed to Caldroid as SIX_WEEKS_IN_CALENDAR, so every month is drawn with the same number of
     * week rows.
     */
    private boolean sixWeekInCalendar = true;

    private int startDayOfWeek = CaldroidFragment.SUNDAY;

    private CaldroidFragment caldroidFragment;

    private TextView presentCountText;

    private TextView absentCountText;

    private TextView leaveCountText;

    private TextView totalPresentCountText;

    private TextView totalAbsentCountText;

    private TextView totalLeaveCountText;

    /**
     * Keyed by each record's date string exactly as received, while onSelectDate looks it up with
     * a yyyy-MM-dd key, so a tap finds a record only when the server uses that format. It is null
     * until the first updateAttendanceView, and each call replaces it, so it holds only the month
     * last shown.
     */
    private HashMap<String, Attendance> attendanceStatus;

    private long studentPk;

    private String studentName = "staff";

    private String studentImage;

    private AlertDialog dialog;

    /**
     * Guards the notification-status update so it runs at most once per activity instance, on the
     * first successful month fetch.
     */
    private boolean isNotificationUpdated;

    private String studentClass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendence);
        // A missing extra gives -1, and any value of 0 or less falls to the stored student instead
        // of the extras.
        studentPk = getIntent().getLongExtra("student_pk", -1L);
        if ( studentPk > 0 ) {
            studentName = getIntent().getStringExtra("student_name");
            studentImage = getIntent().getStringExtra("student_image");
            studentClass = getIntent().getStringExtra("student_class");
        } else {
            Student student = Util.getStudent(this);
            studentPk = student.getPk();
            studentName = student.getName();
            studentImage = student.getImage();
            // Here the subtitle is the class and section joined by a hyphen, for example "5-A"; in
            // the extras branch it is used exactly as passed.
            studentClass = student.getClass_name() + "-" + student.getSection_name();
        }
        setupGenericToolbar(studentName, studentClass, studentImage);
        // Setup caldroid fragment
        caldroidFragment = new CaldroidFragment();
        // On recreation, month, year and settings come back from the bundle saved in
        // onSaveInstanceState under the same key, so arguments are built only on a fresh start.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based while Caldroid takes 1 to 12, so March (2) is passed as
            // 3; onChangeMonth undoes this with month - 1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, sixWeekInCalendar);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.AttendanceCalendar);
            caldroidFragment.setArguments(args);
        }

        presentCountText = findViewById(R.id.present_count_text);
        absentCountText = findViewById(R.id.absent_count_text);
        leaveCountText = findViewById(R.id.leave_count_text);
        totalPresentCountText = findViewById(R.id.total_present_count_text);
        totalAbsentCountText = findViewById(R.id.total_absent_count_text);
        totalLeaveCountText = findViewById(R.id.total_leave_count_text);
        // replace rather than add keeps a single calendar in the container, including after
        // recreation.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.attendance_calendar, caldroidFragment);
        transaction.commit();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The key must use the same format as the date strings stored in attendanceStatus.
                String key = Util.formatDate(date, "yyyy-MM-dd");
                Attendance attendance = null;
                if (attendanceStatus != null) {
                    attendance = attendanceStatus.get(key);
                }
                String message = Util.formatDate(date, "dd MMM yyyy");
                // With no record or a blank status, the toast shows only the formatted date.
                if (attendance != null && !TextUtils.isEmpty(attendance.getStatus())) {
                    message += ": " + attendance.getStatus();
                    // Blank or whitespace-only times are skipped, so only real times get their own
                    // line.
                    if (attendance.getIn_time() != null && attendance.getIn_time().trim().length() != 0) {
                        message += "\nIn-Time: " + attendance.getIn_time();
                    }
                    if (attendance.getOut_time() != null && attendance.getOut_time().trim().length() != 0) {
                        message += "\nOut-Time: " + attendance.getOut_time();
                    }
                    if (!TextUtils.isEmpty(attendance.getRemarks())) {
                        message += "\r\n" + attendance.getRemarks();
                    }
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // The day is set to 1 before any read, so a current day such as 31 cannot roll a
                // short month into the next one. from_date is the first of the month and to_date
                // is its actual last day; for example, month 2 of a leap year gives the 1st to the
                // 29th.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String from_date = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
                String to_date = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
                final User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService(AppService.class);
                Call<ZResponse> zResponse = appService.allStudentAttendance("mobile", user.getToken(), studentPk, from_date, to_date);
                showProgress("Loading Data...");
                // from_date is captured here so that every callback builds the same cache key
                // through getKey.
                zResponse.enqueue(new CallbackHandlerImpl<Attendance[]>(StudentAttendanceActivity.this, true, true, Attendance[].class) {
                    @Override
                    protected void failure(Throwable throwable) {
                        hideProgress();
                        // Fall back to the cached month, if any
                        Context context = getBaseContext();
                        // This reads the same key that success writes, so a month loaded once
                        // online can be shown offline. Passing an empty array resets the colours
                        // and counts rather than leaving the previous month on screen.
                        Attendance[] attendances = PreferencesUtil.readObject(Attendance[].class, context, getKey(from_date), null);
                        if ( attendances != null ) {
                            Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            updateAttendanceView(attendances);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                        }
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                        Context context = getBaseContext();
                        Attendance[] attendances = PreferencesUtil.readObject(Attendance[].class, context, getKey(from_date), null);
                        if ( attendances != null ) {
                            Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            updateAttendanceView(attendances);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                        }
                    }

                    @Override
                    protected void success(Attendance[] attendances) {
                        hideProgress();
                        // The cache write happens before the emptiness check, so an empty result
                        // is stored for that month too.
                        PreferencesUtil.writeObject(getBaseContext(), getKey(from_date), attendances);
                        if ( !isNotificationUpdated ) {
                            isNotificationUpdated = true;
                            user.updateNotificationStatus(StudentAttendanceActivity.this, "Attendance");
                        }
                        // An empty month still goes through updateAttendanceView so that the
                        // previous month's colours and counts are cleared.
                        if ( attendances != null && attendances.length > 0 ) {
                            updateAttendanceView(attendances);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                            String message = "Attendance for this month is not found";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
        getAnnualAttendance();
    }

    /**
     * Fetches the session-wide present, absent and leave counts for the student. On either failure
     * path it only hides progress, so the total fields keep whatever text they already hold.
     */
    private void getAnnualAttendance() {
        final User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> zResponse = appService.studentSessionAttendance("mobile", user.getToken(), studentPk);
        showProgress("Loading Data...");
        zResponse.enqueue(new CallbackHandlerImpl<AnnualAttendance>(this, true, true, AnnualAttendance.class) {
            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(AnnualAttendance attendance) {
                hideProgress();
                totalPresentCountText.setText(String.valueOf(attendance.getPresent_count()));
                totalAbsentCountText.setText(String.valueOf(attendance.getAbsent_count()));
                totalLeaveCountText.setText(String.valueOf(attendance.getLeave_count()));
            }
        });
    }

    /**
     * Rebuilds the calendar state from scratch for one month's records. Each recognised status
     * gets a background and white text. Counts are doubles because half-day statuses add 0.5 to
     * both present and absent. Holidays are coloured but not counted. Any other status is still
     * stored in attendanceStatus, so a tap shows it, but it gets no colour and no count.
     */
    private void updateAttendanceView(Attendance[] attendances) {
        ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.other_holiday_color));
        ColorDrawable weekColor = new ColorDrawable(getResources().getColor(R.color.weekend_holiday));
        ColorDrawable greenColor = new ColorDrawable(getResources().getColor(R.color.present));
        ColorDrawable redColor = new ColorDrawable(getResources().getColor(R.color.absent));
        ColorDrawable blueColor = new ColorDrawable(getResources().getColor(R.color.leave));
        Drawable greenRedDrawable = ContextCompat.getDrawable(this, R.drawable.diagonal_color_present_absent);
        Drawable redGreenDrawable = ContextCompat.getDrawable(this, R.drawable.diagonal_color_absent_present);
        Map<Date, Drawable> attendance = new HashMap<>();
        Map<Date, Integer> fontColor = new HashMap<>();
        attendanceStatus = new HashMap<>();
        double present = 0, absent = 0, leave = 0;
        for (Attendance ass : attendances) {
            // If two records share a date, the later one wins in both maps, but each record still
            // adds to the counts.
            attendanceStatus.put(ass.getDate(), ass);
            if ( "Present".equalsIgnoreCase(ass.getStatus()) ) {
                present++;
                Date date = Util.convertToDate(ass.getDate());
                attendance.put(date, greenColor);
                fontColor.put(date, R.color.white);
            } else if ( "Absent".equalsIgnoreCase(ass.getStatus()) ) {
                Date date = Util.convertToDate(ass.getDate());
                attendance.put(date, redColor);
                fontColor.put(date, R.color.white);
                absent++;
            } else if ( "Leave".equalsIgnoreCase(ass.getStatus()) ) {
                Date date = Util.convertToDate(ass.getDate());
                attendance.put(date, blueColor);
                fontColor.put(date, R.color.white);
                leave++;
            } else if ( "Holiday".equalsIgnoreCase(ass.getStatus()) ) {
                Date date = Util.convertToDate(ass.getDate());
                // A holiday whose holiday_status is "Event" (in any case) gets the other-holiday
                // colour; a null or any other holiday_status gets the weekend colour.
                if ( ass.getHoliday_status() != null && ass.getHoliday_status().equalsIgnoreCase("Event") ) {
                    attendance.put(date, holidayColor);
                    fontColor.put(date, R.color.white);
                } else {
                    attendance.put(date, weekColor);
                    fontColor.put(date, R.color.white);
                }
            } else if ( "First Half Present".equalsIgnoreCase(ass.getStatus()) ) {
                // For example, one Present, one First Half Present and one Absent give present 1.5
                // and absent 1.5.
                present += 0.5;
                Date date = Util.convertToDate(ass.getDate());
                attendance.put(date, greenRedDrawable);
                fontColor.put(date, R.color.white);
                absent += 0.5;
            } else if ( "Second Half Present".equalsIgnoreCase(ass.getStatus()) ) {
                present += 0.5;
                Date date = Util.convertToDate(ass.getDate());
                attendance.put(date, redGreenDrawable);
                fontColor.put(date, R.color.white);
                absent += 0.5;
            }
        }
        // The pattern "#.#" prints at most one decimal and no trailing zero, so 2.0 shows "2" and
        // 1.5 shows "1.5". The separator follows the default locale.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("#.#");
        presentCountText.setText(df.format(present));
        absentCountText.setText(df.format(absent));
        leaveCountText.setText(df.format(leave));
        // refreshView redraws the grid so the new backgrounds and text colours appear.
        caldroidFragment.setBackgroundDrawableForDates(attendance);
        caldroidFragment.setTextColorForDates(fontColor);
        caldroidFragment.refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // This is the key that onCreate restores from.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    /**
     * Scopes each cached month to both the logged-in user and the student; user 7 viewing student
     * 42 gives "Attendance-7:42:" followed by the month's first date in yyyy-MM-dd.
     */
    private String getKey(String from_date) {
        User user = Util.getUser(this);
        long pk = user.getPk();
        return "Attendance-" + pk + ":" + studentPk + ":" + from_date;
    }

    @Override
    protected void setupGenericToolbar(String title, boolean hasSubtitle, boolean hasImage) {
        super.setupGenericToolbar(title, hasSubtitle, hasImage);
        CircularImageView imageView = findViewById(R.id.image);
        if (!TextUtils.isEmpty(studentImage)) {
            imageView.setOnClickListener((view) -> {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                ImageView image = new ImageView(this);
                image.setOnClickListener((v) -> {
                    Intent intent = new Intent(this, ProfilePictureActivity.class);
                    intent.putExtra("image", studentImage);
                    intent.putExtra("imageInfo", studentName);
                    startActivity(intent);
                    dialog.dismiss();
                });
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Loads the image fitted within 500 by 700 pixels and shows the default student
                // picture until it arrives.
                Glide.with(this)
                        .load(studentImage)
                        .placeholder(R.drawable.default_student)
                        .fitCenter()
                        .override(500, 700)
                        .into(image);
                builder.setView(image);
                dialog = builder.create();
                dialog.show();
            });
        }
    }
}
