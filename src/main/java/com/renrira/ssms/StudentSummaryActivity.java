/*
 * Shows a school-wide student summary: headline counts (total, left, current, active, absent, new)
 * plus a grouped breakdown list, fetched from AppService for an absence window of 1 to 10 days and
 * a chosen grouping. onCreate wires the views and fires the first fetch; the days popup, the
 * options menu and the count tiles then either call fetchData again or open
 * StudentSummaryDetailActivity. The window is kept as a zero-based list index in selectedPosition
 * and becomes a day count by adding one wherever it is sent, while groupBy holds the current
 * grouping label.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.StudentSummaryListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class StudentSummaryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Zero-based index into the 1–10 day popup, so the default 4 means a 5-day window. Being
     * static, it outlives this activity and is picked up by the next instance in the same process.
     */
    private static int selectedPosition = 4;

    private TextView totalCount;
    private TextView leftCount;
    private TextView currentCount;
    private TextView activeCount;
    private TextView absentCount;
    private TextView newCount;
    private TextView fromLastDaysView;

    private View leftView;
    private View currentView;
    private View activeView;
    private View newView;
    private View absentView;

    private RecyclerView recyclerView;
    /**
     * Grouping label sent to the server and to the list adapter; the options menu switches it
     * between Station, Category, Class, Religion and Father Occupation.
     */
    private String groupBy = "Station";

    private ListPopupWindow noOfDaysList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_summary);

        setupGenericToolbar("Student Summary", false);

        setupDrawer();

        totalCount = findViewById(R.id.total_count);
        leftCount = findViewById(R.id.left_count);
        currentCount = findViewById(R.id.current_count);

        recyclerView = findViewById(R.id.list_rv);
        activeCount = findViewById(R.id.active_count);
        absentCount = findViewById(R.id.absent_count);
        newCount = findViewById(R.id.new_count);

        fromLastDaysView = findViewById(R.id.class_name);

        leftView = findViewById(R.id.left_view);
        currentView = findViewById(R.id.current_view);
        activeView = findViewById(R.id.active_view);
        newView = findViewById(R.id.new_view);
        absentView = findViewById(R.id.absent_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // The first fetch runs before the popup is built; it needs only the day count, which is
        // index + 1.
        fetchData(selectedPosition + 1);

        noOfDaysList = new ListPopupWindow(this);

        // Ten entries, one per day count; position i holds i + 1.
        DayNo[] dayNoList = new DayNo[10];

        for (int i = 0; i < 10; i++) {
            dayNoList[i] = new DayNo(i + 1);
        }

        ArrayAdapter<DayNo> arrayAdapter = new ArrayAdapter<DayNo>(this, android.R.layout.simple_dropdown_item_1line, dayNoList) {
            @Override
            public long getItemId(int position) {
                return position + 1;
            }
        };

        noOfDaysList.setAdapter(arrayAdapter);
        // Highlights the stored window so the popup opens on the current choice.
        noOfDaysList.setSelection(selectedPosition);

        noOfDaysList.setAnchorView(fromLastDaysView);

        noOfDaysList.setWidth(500);
        noOfDaysList.setHeight(850);
        // Modal, so the popup takes all touch and key input while it is shown.
        noOfDaysList.setModal(true);

        fromLastDaysView.setText("Absent from last " + String.valueOf(selectedPosition + 1) + " days.");

        findViewById(R.id.down_arrow).setOnClickListener(v -> {
            noOfDaysList.show();
        });
        noOfDaysList.setOnItemClickListener(this);

        // All five tiles share one handler, onClick, which tells them apart by reference.
        leftView.setOnClickListener(this);
        currentView.setOnClickListener(this);
        activeView.setOnClickListener(this);
        newView.setOnClickListener(this);
        absentView.setOnClickListener(this);
    }

    /**
     * Requests the summary for the given day count and the current groupBy; fromDays is final
     * because the success callback hands it to the list adapter. The progress dialog is hidden on
     * both failure paths and on success, and each success sets a new adapter instead of updating
     * the old one.
     */
    private void fetchData(final int fromDays) {

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call = appService.studentSummary("mobile", user.getToken(), fromDays, groupBy);

        showProgress("Fetching Data");
        call.enqueue(new CallbackHandlerImpl<StudentSummary>(this, true, true, StudentSummary.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentSummary obj) {
                hideProgress();

                countTotalAttendance(obj);

                StudentSummaryListAdapter listAdapter = new StudentSummaryListAdapter(StudentSummaryActivity.this, obj.getGroups(), fromDays, groupBy);

                recyclerView.setAdapter(listAdapter);
            }
        });
    }

    /**
     * Copies the six headline counts from the response into their views; the grouped list is set
     * separately by the caller.
     */
    private void countTotalAttendance(StudentSummary obj) {
        totalCount.setText(obj.getTotal());
        leftCount.setText(obj.getLeft());
        currentCount.setText(obj.getCurrent());
        activeCount.setText(obj.getActive());
        absentCount.setText(obj.getAbsent());
        newCount.setText(obj.getNew_students());
    }

    /**
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0–9 maps to 1–10 days; because the field is static, the choice also carries
        // over to later visits and to showStudents.
        selectedPosition = position;

        fromLastDaysView.setText("Absent from last " + String.valueOf(selectedPosition + 1) + " days.");
        noOfDaysList.dismiss();

        // Refetches with the same grouping, e.g. picking the third row (position 2) asks for 3
        // days.
        fetchData(selectedPosition + 1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_student_summary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each grouping item stores its label in groupBy and refetches with the current day
        // window; home acts as back, and any other id goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_station_wise:
                groupBy = "Station";
                fetchData(selectedPosition + 1);
                return true;
            case R.id.menu_category_wise:
                groupBy = "Category";
                fetchData(selectedPosition + 1);
                return true;
            case R.id.menu_class_wise:
                groupBy = "Class";
                fetchData(selectedPosition + 1);
                return true;
            case R.id.menu_religion_wise:
                groupBy = "Religion";
                fetchData(selectedPosition + 1);
                return true;
            case R.id.menu_father_occupation_wise:
                groupBy = "Father Occupation";
                fetchData(selectedPosition + 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the five views registered in onCreate arrive here; any other view is ignored.
        if (v == leftView) {
            showStudents("Left");
        } else if (v == absentView) {
            showStudents("Absent");
        } else if (v == newView) {
            showStudents("New");
        } else if (v == currentView) {
            showStudents("Current");
        } else if (v == activeView) {
            showStudents("Active");
        }
    }

    /**
     * Opens the student list for one tile type, titled "Students", with the current window as
     * from_days, e.g. index 4 sends 5. Only group_name, from_days and type are put on the intent.
     */
    private void showStudents(String type) {
        Intent intent = new Intent(this, StudentSummaryDetailActivity.class);
        intent.putExtra("group_name", "Students");
        intent.putExtra("from_days", selectedPosition + 1);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Popup entry for one day count; ArrayAdapter displays its toString, so 3 shows as "3 days.".
     * As a non-static inner class, each entry holds a reference to the activity.
     */
    private class DayNo {
        private int dayNo;

        DayNo(int dayNo) {
            this.dayNo = dayNo;
        }

        @Override
        public String toString() {
            return String.format("%s days.", String.valueOf(dayNo));
        }
    }
}
