/*
 * Shows a student's online lectures for one calendar date in a paged sticky-header list, and lets
 * the student join a live lecture. onCreate wires the views and starts a first request with no
 * date and init set to true. The first successful response picks the selected date, marks the
 * dates that have lectures and bounds the calendar. Date taps, swipe-to-refresh, the toolbar's
 * today item and infinite scrolling all go through loadLectureOfDate. That method either resets
 * the list or appends the next page of pageSize rows. Joining posts the lecture to the server,
 * then hands the returned JSON to the LiveStream registered for its platform, which calls back to
 * refresh the list.
 */
package com.renrira.ssms.onlinelecture;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.adapters.StudentLectureListAdapter;
import com.renrira.ssms.onlinelecture.decorators.LectureDateDecorator;
import com.renrira.ssms.onlinelecture.model.StudentLecture;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentLecturesActivity extends BaseActivity {

    private MaterialCalendarView calendarView;
    private SwipeRefreshLayout swipeRefreshLAyout;
    private StudentLectureListAdapter mAdapter;
    /**
     * Date taken from the first response that carried one; the today menu item jumps back to it.
     */
    private CalendarDay latestLectureDate;
    /**
     * Date whose lectures are listed; infinite scroll and swipe refresh reuse it, and it stays
     * null until the first dated response or a calendar tap.
     */
    private CalendarDay currentSelectedDate;
    private User user;
    private AppService appService;
    /**
     * Zero-based index of the next page to request; the request offset is page * pageSize, so page
     * 2 asks for rows starting at 40.
     */
    private int page;
    /**
     * Set only after a successful join, so onDestroy can clear its data.
     */
    private LiveStream stream;
    private View emptyLabel;
    private View homeworkRootView;
    private StickyListHeadersListView listView;
    /**
     * Most recent lecture-list request, kept so a newer load can cancel it.
     */
    private Call<ZResponse> serviceCall;
    private ProgressBar progressBar;
    /**
     * Guards the calendar setup in the success callback so it runs only for the first successful
     * response.
     */
    private boolean isCalendarLoadedWithData;
    private LinearLayout calendarViewRoot;
    private ScrollView scrollView;
    private TextSwitcher textSwitcher;
    private TransitionSet calendarViewTransition;
    private int[] backgrounds = new int[]{R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo,
            R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_brown};
    /**
     * True when the last page came back full, for example 20 of 20 rows; a page of 13 rows sets it
     * to false and stops further scroll loads.
     */
    private boolean hasMoreData;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_lectures);
        setupGenericToolbar("Student Lectures");
        calendarView = findViewById(R.id.material_calendar_view);

        swipeRefreshLAyout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLAyout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLAyout.setOnRefreshListener(this::refreshLectureList);

        calendarViewRoot = findViewById(R.id.container);
        emptyLabel = findViewById(R.id.no_homework_label);
        homeworkRootView = findViewById(R.id.hw_root_view);

        progressBar = findViewById(R.id.progress_indicator);
        listView = findViewById(R.id.lecture_list);
        setHideableView(listView);
        setUpProgressIndicator();

        listView.setFitsSystemWindows(true);
        mAdapter = new StudentLectureListAdapter(this, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Passing false for showProgress keeps the rows already shown and appends the next
                // page for the same date.
                if (hasMoreData) {
                    loadLectureOfDate(currentSelectedDate, false, false);
                }
            }
        });

        textSwitcher = findViewById(R.id.text_switcher);
        // Builds each TextView the switcher alternates between when the date label changes.
        textSwitcher.setFactory(() -> {
            TextView textView = new TextView(StudentLecturesActivity.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setPadding(8, 4, 8, 8);
            // The single-argument setTextAppearance exists only from API 23, so older devices use
            // the overload that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(R.style.TextAppearance_eduCare_Subtitle2);
            } else {
                textView.setTextAppearance(StudentLecturesActivity.this, R.style.TextAppearance_eduCare_Subtitle2);
            }
            textView.setTypeface(Typeface.SANS_SERIF);
            textView.setTextColor(Util.getAttributeColor(StudentLecturesActivity.this, R.attr.appColorPrimary));
            textView.setGravity(Gravity.CENTER);
            return textView;
        });

        calendarViewTransition = new AutoTransition();
        calendarViewTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        calendarView.setOnDateChangedListener((widget, date, selected) -> showLectureOfDate(date));

        // No date is sent on this first load, so the date used to select and label the calendar
        // comes from response.getDate().
        loadLectureOfDate(null, true, true);
    }

    @Override
    protected void onDestroy() {
        // The stream is cleared before super.onDestroy, and only if a join succeeded during this
        // activity's life.
        if (stream != null) {
            stream.clearData();
        }
        super.onDestroy();
    }

    private void showLectureOfDate(CalendarDay date) {
        // != compares object identity, so choosing a different CalendarDay instance for the same
        // day still reloads; the selected date is stored even when no reload happens.
        if (currentSelectedDate != date) {
            setDateToLabel(date);
            loadLectureOfDate(date, false, true);
        }
        currentSelectedDate = date;
    }


    private void refreshLectureList() {
        // Reloads page 0 of the current date; nothing is requested before a date is known.
        if (currentSelectedDate != null) {
            loadLectureOfDate(currentSelectedDate, false, true);
        }
    }

    /**
     * Asks for confirmation first; the Cancel button has no listener, so it only closes the
     * dialog.
     */
    public void joinLectureWithAlert(StudentLecture.Lecture lecture) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("Are you sure you want to join " + lecture.getName());
        builder.setPositiveButton("Join", (dialog, which) -> joinLecture(lecture.getPk()));
        builder.setNegativeButton("Cancel", null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Uses its own AppService instance and shows the activity's progress overlay until any of the
     * three callbacks hides it again.
     */
    private void joinLecture(long lecturePk) {
        if (user == null) {
            user = Util.getUser(this);
        }
        AppService appService = ServiceLoader.createService(AppService.class);
        showProgress(true);
        Call<ZResponse> call = appService.studentLectureJoined("mobile", user.getToken(), lecturePk);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> zResponse) {
                showProgress(false);
            }

            @Override
            protected void success(JsonObject response) {
                showProgress(false);
                // A null response or one without a platform key only hides the progress; otherwise
                // lecture_pk is added to the JSON before it is handed to the stream for that
                // platform.
                if (response != null && response.has("platform")) {
                    response.addProperty("lecture_pk", lecturePk);
                    stream = LiveStreamRegistry.get(response.get("platform").getAsString());
                    // Once the stream calls back, the current date's list is fetched again from
                    // page 0.
                    stream.join(StudentLecturesActivity.this, response, () -> {
                        refreshLectureList();
                    });
                }
            }
        });
    }

    /**
     * Goes through runOnUiThread so the switcher is updated on the main thread, whichever thread
     * calls it.
     */
    private void setDateToLabel(@NonNull CalendarDay date) {
        runOnUiThread(() -> {
            textSwitcher.setText(Util.formatDate(date.getDate(), "EEEE  MMMM d, y"));
        });
    }

    /**
     * calendarDay null sends no date; init is passed through to the server; showProgress true
     * means a fresh load that clears the list, resets page to 0 and shows the indicator, while
     * false appends the next page.
     */
    private void loadLectureOfDate(CalendarDay calendarDay, boolean init, boolean showProgress) {
        synchronized (this) {
            if (user == null) {
                user = Util.getUser(this);
            }

            // Without a stored user nothing is requested, and no progress or refresh state is
            // touched.
            if (user != null) {

                if (this.appService == null) {
                    this.appService = ServiceLoader.createService(AppService.class);
                }
                hideEmptyLabel(true);
                if (showProgress) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    this.page = 0;
                    showProgressIndicator(true);
                }
                // Only a call that was already enqueued is cancelled, so an older date's request
                // is dropped before the new one starts.
                if (this.serviceCall != null && this.serviceCall.isExecuted()) {
                    if (!this.serviceCall.isCanceled()) {
                        this.serviceCall.cancel();
                    }
                }

                // The offset is computed before the increment: a fresh load sends offset 0 and
                // leaves page at 1, so the next scroll sends offset 20.
                this.serviceCall = getServiceCall(this.appService,
                        this.user, calendarDay == null ? null : Util.formatDate(calendarDay.getDate(), "yyyy-MM-dd"), init, page * pageSize, pageSize);
                // The page advances as soon as the request is sent, whatever its outcome.
                this.page += 1;
                this.serviceCall.enqueue(new CallbackHandlerImpl<StudentLecture>(this, true, true, StudentLecture.class) {
                    @Override
                    protected void failure(Throwable t) {
                        if (showProgress) {
                            showProgressIndicator(false);
                        }
                        if (swipeRefreshLAyout != null && swipeRefreshLAyout.isRefreshing()) {
                            swipeRefreshLAyout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void failure(Response<ZResponse> zResponse) {
                        if (showProgress) {
                            showProgressIndicator(false);
                        }

                        if (swipeRefreshLAyout != null && swipeRefreshLAyout.isRefreshing()) {
                            swipeRefreshLAyout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void success(StudentLecture response) {
                        if (showProgress) {
                            showProgressIndicator(false);
                        }

                        if (swipeRefreshLAyout != null && swipeRefreshLAyout.isRefreshing()) {
                            swipeRefreshLAyout.setRefreshing(false);
                        }

                        // A null body leaves the list and the empty label as they were, although
                        // the indicators are already hidden.
                        if (response == null) {
                            return;
                        }

                        // The empty label follows only this response's lectures, not the rows
                        // already in the adapter.
                        if (!CollectionsUtil.isEmpty(response.getLectures())) {
                            hideEmptyLabel(true);
                        } else {
                            hideEmptyLabel(false);
                        }


                        // First response initialises the calendar: selected date, marked dates and range.
                        if (!isCalendarLoadedWithData) {
                            if (!TextUtils.isEmpty(response.getDate())) {
                                latestLectureDate = CalendarDay.from(Util.convertToDate(response.getDate()));
                                currentSelectedDate = latestLectureDate;
                                setDateToLabel(latestLectureDate);
                                calendarView.setDateSelected(latestLectureDate, true);
                                calendarView.setCurrentDate(latestLectureDate, true);
                            }

                            setLectureDates(response.getDates());
                            setDateRangeLimitOfCalendar(response.getMinDate(), response.getMaxDate());
                            isCalendarLoadedWithData = true;
                        }
                        // Rows are appended, so a fresh load depends on the adapter having been
                        // cleared in loadLectureOfDate.
                        mAdapter.addAll(response.getLectures());
                        mAdapter.notifyDataSetChanged();
                        hasMoreData = pageSize == response.getLectures().size();
                    }
                });
            }
        }
    }

    /**
     * Each string is parsed on its own, and any that fail to convert are skipped; a decorator is
     * added only if at least one date parsed.
     */
    private void setLectureDates(List<String> date) {
        HashSet<CalendarDay> dates = new HashSet<>();
        for (String d : date) {
            try {
                CalendarDay day = CalendarDay.from(Util.convertToDate(d));
                dates.add(day);
            } catch (Exception ignored) {
            }
        }

        if (!dates.isEmpty()) {
            calendarView.addDecorator(new LectureDateDecorator(this, dates));
        }
    }

    /**
     * The range is applied only when both bounds are present; if either fails to parse, the
     * exception message is shown as a toast and the calendar keeps its previous limits.
     */
    private void setDateRangeLimitOfCalendar(String min, String max) {

        if (min != null && max != null) {
            try {
                Date minDate = Util.convertToDate(min);
                Date maxDate = Util.convertToDate(max);
                calendarView.state().edit()
                        .setMinimumDate(minDate)
                        .setMaximumDate(maxDate)
                        .commit();
            } catch (Exception e) {
                Util.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * The parameter is true when there are rows to show, which hides the label.
     */
    private void hideEmptyLabel(boolean isCardsAvailable) {
        emptyLabel.setVisibility(isCardsAvailable ? View.GONE : View.VISIBLE);
    }

    /**
     * The delayed transition starts before the commit so the switch between week and month layout
     * is animated.
     */
    private void setCalendarViewMode(CalendarMode mode) {
        TransitionManager.beginDelayedTransition(calendarViewRoot, calendarViewTransition);
        calendarView.state().edit()
                .setCalendarDisplayMode(mode)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_homework_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Listeners are attached here, so they are set again each time the menu is prepared.
        MenuItem item = menu.findItem(R.id.change_calendar_view);
        MenuItem todayView = menu.findItem(R.id.today_view);

        item.setOnMenuItemClickListener(menuItem -> {
            // The checked state is read before it is flipped: an unchecked item switches to MONTHS
            // and becomes checked, a checked one switches back to WEEKS.
            setCalendarViewMode(!menuItem.isChecked() ? CalendarMode.MONTHS : CalendarMode.WEEKS);
            calendarView.setVisibility(View.VISIBLE);
            menuItem.setChecked(!menuItem.isChecked());
            return true;
        });

        todayView.setOnMenuItemClickListener(menuItem -> {
            // Does nothing until a latest date is known; otherwise it deselects the current date,
            // selects and scrolls to the latest one, and loads its lectures.
            if (latestLectureDate != null) {
                if (currentSelectedDate != null) {
                    calendarView.setDateSelected(currentSelectedDate, false);
                }
                calendarView.setDateSelected(latestLectureDate, true);
                calendarView.setCurrentDate(latestLectureDate, true);
                showLectureOfDate(latestLectureDate);
            }
            return true;
        });

        return true;
    }

    /**
     * The page argument here is already the row offset computed by the caller, not the page index.
     */
    public Call<ZResponse> getServiceCall(AppService service, User user, String onDate, boolean init, int page, int pageSize) {
        return service.onlineStudentLectures("mobile", user.getToken(), onDate, init, page, pageSize);
    }

    private void updateStudentLecture(StudentLecture studentLecture) {

    }

}
