/*
 * Shows the logged-in student's assignments for one day, chosen on a calendar that opens on today.
 * Every way of loading data ends in refreshData: first creation, pull-to-refresh, picking a date,
 * and coming back from a detail screen with RESULT_OK. refreshData asks AssignmentService for that
 * day's list, sent as a yyyy-MM-dd string, and on success replaces the adapter's contents. The
 * calendar's selected date is the shared state, and refreshAssignments reads it so that a refresh
 * reloads whichever day is on screen.
 */
package com.renrira.ssms.assignments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionSet;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.adapter.StudentAssignmentsAdapter;
import com.renrira.ssms.assignments.model.StudentAssignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAssignmentsActivity extends BaseActivity {
    /**
     * Request code that onActivityResult compares against; only a result with this code and
     * RESULT_OK triggers a reload.
     */
    public final static int ASSIGNMENT_DETAIL = 1;
    private MaterialCalendarView calendarView;
    private StudentAssignmentsAdapter mAdapter;
    private TextView selectedDateView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_assignments);
        setupGenericToolbar("Assignments");

        AutoTransition transition = new AutoTransition();
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // Starts with an empty list; rows appear only after the first successful response.
        mAdapter = new StudentAssignmentsAdapter(this, new ArrayList<>());

        calendarView = findViewById(R.id.material_calendar_view);

        RecyclerView listView = findViewById(R.id.rv);
        LinearLayoutManager alm = new LinearLayoutManager(this);
        alm.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(alm);
        listView.setHasFixedSize(true);
        listView.setAdapter(mAdapter);

        selectedDateView = findViewById(R.id.selected_date);

        // The label and the calendar are both set to today, so the first load fetches today's
        // assignments, since it reads the calendar's selection.
        LocalDate dt = LocalDate.now();
        calendarView.setSelectedDate(CalendarDay.today());
        selectedDateView.setText(dt.format(DateTimeFormatter.ofPattern("EEEE  MMMM d, y")));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        StudentAssignmentsActivity activity = this;
        // Pull-to-refresh goes through refreshAssignments, so it reloads the currently selected
        // day, not today.
        swipeRefreshLayout.setOnRefreshListener(() -> activity.refreshAssignments());

        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            // The picked date is formatted twice: a long form for the label and yyyy-MM-dd for the
            // request.
            selectedDateView.setText(Util.formatDate(date.getDate(), "EEEE  MMMM d, y"));
            refreshData(Util.formatDate(date.getDate(), "yyyy-MM-dd"));
        });

        refreshAssignments();
    }

    private void refreshAssignments() {
        // Falls back to the device's current date when the calendar has no selection.
        if (calendarView.getSelectedDate() != null) {
            refreshData(Util.formatDate(calendarView.getSelectedDate().getDate(), "yyyy-MM-dd"));
        } else {
            refreshData(Util.formatDate(new Date(), "yyyy-MM-dd"));
        }
    }

    private void refreshData(String date) {
        User u = Util.getUser(this);

        Call<ZResponse> ccr = ((AssignmentService) ServiceLoader.createService(AssignmentService.class))
                .studentAssignments("mobile", u.getToken(), date);

        showProgress("Loading Assignments...");

        // The body is parsed into StudentAssignment[]. Both failure overrides and success stop the
        // progress indicator, and also stop the swipe spinner, which only runs when the load came
        // from a pull-to-refresh.
        ccr.enqueue(new CallbackHandlerImpl<StudentAssignment[]>(this, true, true, StudentAssignment[].class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> zResponse) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void success(StudentAssignment[] assignments) {
                showProgress(false);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The new array replaces the whole list, so an empty array leaves the list empty
                // instead of keeping the previous day's rows.
                mAdapter.setData(Arrays.asList(assignments));
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the selected day, so the list reflects whatever the finished detail screen
        // changed.
        if (requestCode == ASSIGNMENT_DETAIL && resultCode == RESULT_OK) {
            refreshAssignments();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
