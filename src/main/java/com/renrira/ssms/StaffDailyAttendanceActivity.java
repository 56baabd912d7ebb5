/*
 * Lists every staff member's attendance for one date with infinite scrolling, 15 rows per page.
 * The date picker, the status spinner and the department spinner each change one filter and call
 * refresh. refresh empties the list, restarts paging and raises requestGeneration, so answers
 * still in flight for the old filters are dropped. Departments load separately and fill their
 * spinner with an "All Departments" entry first.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.AllStaffDailyAttendanceAdapter;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Every staff member's attendance on a date, filtered by department and by status (the "status"
 * extra preselects one: Present, Absent, Leave or Not Marked).
 */
public class StaffDailyAttendanceActivity extends BaseActivity {

    /**
     * Index 0, "All", stands for no status filter and is sent as null.
     */
    private static final String[] STATUSES = {"All", "Present", "Absent", "Leave", "Not Marked"};

    private AllStaffDailyAttendanceAdapter mAdapter;
    private Spinner departmentSpinner;
    /**
     * Starts at today's date.
     */
    private Calendar fromDate = Calendar.getInstance();
    /**
     * The same date as yyyy-MM-dd, which is the form sent to the server.
     */
    private String globalDate;
    /**
     * Null means every status. It starts from the "status" extra.
     */
    private String status;
    /**
     * -1 matches the pk of the "All Departments" entry, so the spinner's first selection callback
     * does not trigger a refetch.
     */
    private long departmentPk = -1;

    private boolean hasMoreData = true;
    private int page = 0, limit = 15;
    /**
     * Raised by refresh. A request whose captured value no longer matches ignores its answer.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_daily_attendance);
        setupGenericToolbar("Staff Daily Attendance");

        StickyListHeadersListView stickyListView = findViewById(R.id.staff_list_view);
        TextView date = findViewById(R.id.date);
        departmentSpinner = findViewById(R.id.department_spinner);
        Spinner statusSpinner = findViewById(R.id.status_spinner);

        status = getIntent().getStringExtra("status");

        // The picked date updates both the shown date and the query date before the list is
        // reloaded.
        final DatePickerDialog datePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            fromDate.set(year, monthOfYear, dayOfMonth);
            date.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));
            globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");
            refresh();
        }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.date_view).setOnClickListener(v -> datePicker.show());

        date.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));
        globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, STATUSES);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
        // An unknown or missing status selects "All" (indexOf -1 becomes 0).
        statusSpinner.setSelection(status == null ? 0 : Math.max(0, Arrays.asList(STATUSES).indexOf(status)));
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = position == 0 ? null : STATUSES[position];
                // The spinner reports its initial selection too. Comparing with status skips a
                // second fetch when they match, e.g. extra "Absent", position 2, equal, so nothing
                // happens.
                if (selected == null ? status != null : !selected.equals(status)) {
                    status = selected;
                    refresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        stickyListView.setAdapter(mAdapter = new AllStaffDailyAttendanceAdapter(this, new ArrayList<>()));
        stickyListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored; paging uses this class's page
                // counter.
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        loadDepartments();
        fetchData(true);
    }

    private void refresh() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        hasMoreData = true;
        requestGeneration++;
        fetchData(true);
    }

    private void loadDepartments() {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // Failures are ignored, which leaves the department spinner empty and the filter at -1.
        service.fetchDepartments("mobile", user != null ? user.getToken() : null).enqueue(new CallbackHandler<Department[]>(this, false, Department[].class) {
            @Override
            protected void failure(Throwable throwable) {
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
            }

            @Override
            protected void success(Department[] departments) {
                // A synthetic first entry with pk -1 stands for no department filter and matches
                // the initial departmentPk.
                Department allDepartment = new Department();
                allDepartment.setName("All Departments");
                allDepartment.setPk(-1);
                List<Department> departmentList = new ArrayList<>();
                departmentList.add(allDepartment);
                Collections.addAll(departmentList, departments);
                ArrayAdapter<Department> departmentAdapter = new ArrayAdapter<>(StaffDailyAttendanceActivity.this, android.R.layout.simple_spinner_item, departmentList);
                departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                departmentSpinner.setAdapter(departmentAdapter);
                departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Refreshes only when the department really changes, so reselecting the
                        // same department or the first callback for position 0 does nothing.
                        long pk = departmentList.get(position).getPk();
                        if (pk != departmentPk) {
                            departmentPk = pk;
                            refresh();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    private void fetchData(boolean showLoading) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page times limit: with limit 15, the fourth request (page 3) asks from
        // offset 45.
        Call<ResponseBody> call = service.allStaffDailyAttendance("mobile", user.getToken(), globalDate, status,
                departmentPk, page * limit, limit);
        // Advanced when the request is sent, so a scroll load made before this answer arrives asks
        // for the following page.
        page += 1;
        final int generation = requestGeneration;

        if (showLoading) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<AllStaffAttendance[]>(this, true, AllStaffAttendance[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showLoading) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showLoading) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(AllStaffAttendance[] allStaffAttendances) {
                if (showLoading) {
                    showProgress(false);
                }
                // An answer from before the last refresh is discarded so old rows do not mix with
                // the new filter.
                if (generation != requestGeneration) {
                    return;
                }
                if (allStaffAttendances != null && allStaffAttendances.length > 0) {
                    mAdapter.addAll(Arrays.asList(allStaffAttendances));
                    mAdapter.notifyDataSetChanged();
                    // A full page of 15 means there may be more rows; a shorter page stops scroll
                    // loads.
                    hasMoreData = limit == allStaffAttendances.length;
                } else if (page == 1) {
                    Toast.makeText(getApplicationContext(), "No Such Staff Found...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
