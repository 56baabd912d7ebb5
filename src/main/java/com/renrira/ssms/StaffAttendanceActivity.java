/*
 * Shows one staff member's attendance for a month on a swipeable calendar, with coloured day cells
 * and present, absent and leave totals. onCreate reads the staff details from the launching
 * Intent, builds or restores the calendar fragment and attaches a listener. Each month change
 * fetches that month's records from the server; on either failure path it falls back to records
 * read from preferences under a key made of the logged-in user and the month start.
 * updateAttendanceView turns a record array into cell colours, totals and the date-keyed
 * attendanceStatus map, which tapping a date reads to show a toast.
 */
package com.renrira.ssms;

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
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffAttendanceActivity extends BaseActivity {

    /**
     * Created in onCreate and shared by the listener, updateAttendanceView and
     * onSaveInstanceState.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Used only when the calendar is built fresh; a restored calendar keeps its saved settings
     * instead.
     */
    private boolean sixWeekInCalendar = true;
    private int startDayOfWeek = CaldroidFragment.SUNDAY;
    private long staffPk;
    private String staffName = "staff";
    private String staffDep="";
    private String staffImage;
    /**
     * Makes updateNotificationStatus run at most once per activity instance, on the first
     * non-empty successful load.
     */
    private boolean isNotificationUpdated;
    /**
     * Null until the first updateAttendanceView call, then rebuilt on each call, keyed by each
     * record's date string as received. onSelectDate looks it up with a yyyy-MM-dd key, so a
     * lookup only hits when the server uses that format.
     */
    private HashMap<String, Attendance> attendanceStatus;
    private TextView presentCountText, absentCountText,leaveCountText;
    /**
     * Kept as a field so the click handler on the enlarged image can dismiss the dialog that
     * contains it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendence);
        // getStringExtra returns null when an extra is absent, so staffName, staffImage and
        // staffDep can end up null; staffPk falls back to -1.
        staffName = getIntent().getStringExtra("staff_name");
        staffPk = getIntent().getLongExtra("staffPk", -1);
        staffImage = getIntent().getStringExtra("staff_image");
        staffDep = getIntent().getStringExtra("staff_dep");
        setupGenericToolbar(staffName,false);
        caldroidFragment = new CaldroidFragment();
        // Reads back the state stored under the same key in onSaveInstanceState.
        if (savedInstanceState != null)
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from zero, while the calendar arguments count from one, so
            // March (2) is passed as 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", sixWeekInCalendar);
            args.putInt("startDayOfWeek", startDayOfWeek);
            args.putInt("themeResource", R.style.AttendanceCalendar);
            caldroidFragment.setArguments(args);
        }
        presentCountText=findViewById(R.id.present_count_text);
        absentCountText=findViewById(R.id.absent_count_text);
        leaveCountText=findViewById(R.id.leave_count_text);
        // replace swaps out any fragment already in the container instead of stacking a second
        // calendar.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.attendance_calendar, caldroidFragment);
        t.commit();
        CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                Attendance attendance = null;
                // Must match the format of the keys in attendanceStatus, or every lookup misses.
                String key = Util.formatDate(date, "yyyy-MM-dd");
                if (attendanceStatus != null) {
                    attendance = attendanceStatus.get(key);
                }
                String data = Util.formatDate(date, "dd MMM yyyy");
                // Only a record with a non-empty status adds details; otherwise the toast shows
                // just the date.
                if (attendance != null && attendance.getStatus() != null && attendance.getStatus().length() > 0) {
                    data += ": " + attendance.getStatus();
                    if (attendance.getIn_time() != null && attendance.getIn_time().trim().length() != 0) {
                        data += "\nIn Time: " + attendance.getIn_time();
                    }
                    if (attendance.getOut_time() != null && attendance.getOut_time().trim().length() != 0) {
                        data += "\nOut Time: " + attendance.getOut_time();
                    }
                    if (attendance.getLeave_type_name() != null && !attendance.getLeave_type_name().isEmpty()) {
                        data += "\nLeave Type: " + attendance.getLeave_type_name();
                    }
                }
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Builds the first and last day of the shown month. month is 1-based, so 2 becomes
                // Calendar month 1 (February), and getActualMaximum picks 28 or 29 to suit the
                // year.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR,year);
                cal.set(Calendar.MONTH,month-1);
                cal.set(Calendar.DAY_OF_MONTH,1);
                String startDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                String endDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                User user = Util.getUser(getBaseContext());
                AppService service = ServiceLoader.createService(AppService.class);
                Call<ResponseBody> call = service.allStaffAttendance("mobile", user.getToken(), staffPk, startDate, endDate);
                showProgress("Loading Data...");
                // The handler parses the response body into Attendance[] before calling success.
                call.enqueue(new CallbackHandler<Attendance[]>(StaffAttendanceActivity.this, true, Attendance[].class) {
                    @Override
                    protected void failure(Throwable throwable) {
                        hideProgress();
                        Context context = getBaseContext();
                        Attendance[] instance = PreferencesUtil.readObject(Attendance[].class, context, getKey(startDate), null);
                        if (instance != null) {
                            Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            updateAttendanceView(instance);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                        }
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        hideProgress();
                        Context context = getBaseContext();
                        Attendance[] instance = PreferencesUtil.readObject(Attendance[].class, context, getKey(startDate), null);
                        if (instance != null) {
                            Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            updateAttendanceView(instance);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                        }
                    }

                    @Override
                    protected void success(Attendance[] payload) {
                        hideProgress();
                        // A null or empty payload is treated as no data: the view is cleared and
                        // the user is told.
                        if (payload != null && payload.length > 0) {
                            if (!isNotificationUpdated) {
                                isNotificationUpdated = true;
                                user.updateNotificationStatus(StaffAttendanceActivity.this, "StaffAttendanceUpdate");
                            }
                            updateAttendanceView(payload);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                            Toast.makeText(getApplicationContext(), "Attendance for this month is not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCaldroidViewCreated() {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * Rebuilds every colour, total and attendanceStatus from scratch on each call, so an empty
     * array resets the screen. Statuses match case-insensitively. Each half-day status counts 0.5
     * present plus 0.5 absent or leave. A status not listed here is still stored for the toast but
     * gets no colour and no count. For example, Present, First Half Leave and Absent give present
     * 1.5, absent 1 and leave 0.5.
     */
    private void updateAttendanceView(Attendance[] attendances) {
        // Each ColorDrawable instance is shared by every date that has the same status.
        ColorDrawable _holidayBackground = new ColorDrawable(getResources().getColor(R.color.other_holiday_color));
        ColorDrawable _weekendHolidayBackground = new ColorDrawable(getResources().getColor(R.color.weekend_holiday));
        ColorDrawable _presentBackground = new ColorDrawable(getResources().getColor(R.color.present));
        ColorDrawable _absentBackground = new ColorDrawable(getResources().getColor(R.color.absent));
        ColorDrawable _leaveBackground = new ColorDrawable(getResources().getColor(R.color.leave));

        Drawable drawableAbsentPresent = ContextCompat.getDrawable(this, R.drawable.diagonal_color_absent_present);
        Drawable drawablePresentAbsent = ContextCompat.getDrawable(this, R.drawable.diagonal_color_present_absent);
        Drawable drawableLeavePresent = ContextCompat.getDrawable(this, R.drawable.diagonal_color_leave_present);
        Drawable drawablePresentLeave = ContextCompat.getDrawable(this, R.drawable.diagonal_color_present_leave);

        // Keyed by the Date parsed from each record, which is what the calendar matches against
        // its cells.
        Map<Date, Drawable> backgroundForDatesMap = new HashMap<Date, Drawable>();
        Map<Date, Integer> textColorForDatesMap = new HashMap<Date, Integer>();
        attendanceStatus = new HashMap<>();

        double present = 0;
        double absent = 0;
        double leave = 0;
        for (Attendance attendance : attendances) {
            attendanceStatus.put(attendance.getDate(), attendance);
            if ("Present".equalsIgnoreCase(attendance.getStatus())) {
                present++;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, _presentBackground);
                textColorForDatesMap.put(date, R.color.white);
            } else if ("Absent".equalsIgnoreCase(attendance.getStatus())) {
                absent++;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, _absentBackground);
                textColorForDatesMap.put(date, R.color.white);
            } else if ("Leave".equalsIgnoreCase(attendance.getStatus())) {
                leave++;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, _leaveBackground);
                textColorForDatesMap.put(date, R.color.white);
            } else if ("Holiday".equalsIgnoreCase(attendance.getStatus())) {
                Date date = Util.convertToDate(attendance.getDate());
                // A status of "Event", in any case, gets the other-holiday colour; any other
                // value, including null, gets the weekend-holiday colour.
                backgroundForDatesMap.put(date, attendance.getHoliday_status() != null && attendance.getHoliday_status().equalsIgnoreCase("Event") ?
                        _holidayBackground : _weekendHolidayBackground);
                textColorForDatesMap.put(date, R.color.white);

            } else if ("First Half Absent".equalsIgnoreCase(attendance.getStatus())) {
                present += 0.5;
                absent += 0.5;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, drawableAbsentPresent);
                textColorForDatesMap.put(date, R.color.white);

            } else if ("Second Half Absent".equalsIgnoreCase(attendance.getStatus())) {
                present += 0.5;
                absent += 0.5;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, drawablePresentAbsent);
                textColorForDatesMap.put(date, R.color.white);

            } else if ("First Half Leave".equalsIgnoreCase(attendance.getStatus())) {
                present += 0.5;
                leave += 0.5;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, drawableLeavePresent);
                textColorForDatesMap.put(date, R.color.white);
            } else if ("Second Half Leave".equalsIgnoreCase(attendance.getStatus())) {
                present += 0.5;
                leave += 0.5;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundForDatesMap.put(date, drawablePresentLeave);
                textColorForDatesMap.put(date, R.color.white);
            }
        }
        // "#.#" shows at most one decimal and drops a zero fraction, so 3.0 prints as "3" and 2.5
        // as "2.5". The decimal separator follows the default locale.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("#.#");
        presentCountText.setText(df.format(present));
        absentCountText.setText(df.format(absent));
        leaveCountText.setText(df.format(leave));
        caldroidFragment.setBackgroundDrawableForDates(backgroundForDatesMap);
        caldroidFragment.setTextColorForDates(textColorForDatesMap);
        // Required, since the new maps do not redraw the grid on their own.
        caldroidFragment.refreshView();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check skips saving when no calendar exists; the key must match the one read in
        // onCreate.
        if (caldroidFragment != null)
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
    }

    /**
     * Keys the cache by the logged-in user's pk and the month's first day, giving the form
     * Attendance-{pk}:{yyyy-MM-01}; staffPk is not part of it.
     */
    private String getKey(String startDate) {
        return "Attendance" + "-" + Util.getUser(this).getPk() + ":" + startDate;
    }

    @Override
    protected void setupGenericToolbar(String subTitle, boolean showBack, boolean launchMainActivity) {
        super.setupGenericToolbar(subTitle, showBack, launchMainActivity);

        TextView subTitleView = getSubtitleView();
        if (subTitleView != null) {
            subTitleView.setText(staffDep);
        }
        toolbar.setSubtitle("");
        getSupportActionBar().setSubtitle("");
        final CircularImageView imageView = findViewById(R.id.image);
        // Tapping the photo to enlarge it is enabled only when an image URL or path was supplied.
        if (!TextUtils.isEmpty(staffImage)) {
            imageView.setOnClickListener((click) -> {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                ImageView imageView1 = new ImageView(this);
                // Tapping the enlarged image opens the full profile picture screen, passing the
                // image and name, then closes the dialog through the dialog field.
                imageView1.setOnClickListener((dialogClick) -> {
                    Intent intent = new Intent(this, ProfilePictureActivity.class);
                    intent.putExtra("image", staffImage);
                    intent.putExtra("imageInfo", staffName);
                    startActivity(intent);
                    dialog.dismiss();
                });
                imageView1.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Loads the image into the dialog, fitted inside a 500 by 700 pixel bound, with
                // the default staff picture shown while loading.
                Glide.with(this).load(staffImage)
                        .placeholder(R.drawable.default_staff)
                        .fitCenter()
                        .override(500, 700)
                        .into(imageView1);
                builder.setView(imageView1);
                dialog = builder.create();
                dialog.show();
            });
        }
        Glide.with(this).load(staffImage)
                .placeholder(R.drawable.default_staff)
                .into(imageView);
    }

}
