/*
 * Lists the staff on leave for one chosen date, loading them from the service fifteen at a time as
 * the list scrolls. Picking a date in the dialog stores it in fromDate, shows it in the header and
 * keeps a yyyy-MM-dd copy in globalDate, which every request sends. It then calls refreshList to
 * empty the adapter and reset paging, and fetchData loads the first page. Scrolling calls
 * fetchData again while hasMoreData holds, and onRestart repeats the same reset and reload. Each
 * reset bumps generation, so replies to requests sent before the reset are dropped instead of
 * being mixed into the new list.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StaffOnLeaveAdapter;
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

public class StaffOnLeaveActivity extends BaseActivity {

    private StaffOnLeaveAdapter mAdapter;

    private Spinner spinner;

    /**
     * Starts as the current date and time; the picker changes only year, month and day, and the
     * formatted strings leave out the time part.
     */
    private Calendar fromDate = Calendar.getInstance();

    /**
     * Date sent with every request; onCreate sets it before its first fetchData call, and the date
     * picker updates it before it reloads.
     */
    private static String globalDate;

    /**
     * hasMoreData gates the scroll listener; page counts requests sent since the last reset, and
     * limit is the page size, so each request asks for rows starting at page * limit.
     */
    private boolean hasMoreData = true;
    private int page = 0, limit = 15;
    /**
     * Bumped by every reset; a reply is applied only if generation still equals the value captured
     * when its request was sent.
     */
    private int generation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_daily_attendance);

        setupGenericToolbar("Staff On Leave");
        setupDrawer();

        StickyListHeadersListView stickyListView = findViewById(R.id.staff_list_view);

        View container = findViewById(R.id.date_view);

        TextView date = findViewById(R.id.date);

        spinner = findViewById(R.id.department_spinner);

        findViewById(R.id.overview).setVisibility(View.GONE);

        // The dialog opens on the date fromDate held when the dialog was built. Picking a date
        // resets the list before loading, so no rows for the old date are kept.
        final DatePickerDialog datePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            fromDate.set(Calendar.YEAR, year);
            fromDate.set(Calendar.MONTH, monthOfYear);
            fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            date.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));
            globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");

            refreshList();
            fetchData(true);
        }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));

        container.setOnClickListener(v -> datePicker.show());

        date.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));

        stickyListView.setFitsSystemWindows(true);

        stickyListView.setAdapter(mAdapter = new StaffOnLeaveAdapter(this, new ArrayList<>()));

        // The page argument passed in here is not used; fetchData works out the offset from the
        // page field instead.
        stickyListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        // globalDate must be set before the first fetchData, which reads it to build the request.
        globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");

        fetchData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshList();
        fetchData(true);
    }

    private void loadDepartments() {
        showProgress(true);

        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        service.fetchDepartments("mobile", user != null ? user.getToken() : null).enqueue(new CallbackHandler<Department[]>(this, true, Department[].class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(Department[] departments) {
                showProgress(false);
                Department allDepartment = new Department();
                allDepartment.setName("All Departments");
                allDepartment.setPk(-1);
                List<Department> departmentList = new ArrayList<>();
                departmentList.add(allDepartment);
                Collections.addAll(departmentList, departments);
                ArrayAdapter<Department> departmentAdapter = new ArrayAdapter<Department>(StaffOnLeaveActivity.this, android.R.layout.simple_spinner_item, departmentList) {
                    @Override
                    public long getItemId(int position) {
                        Department department = getItem(position);
                        return department.getPk();
                    }
                };
                departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(departmentAdapter);
            }
        });
    }

    /**
     * Resets paging to page 0 with 15 rows per page and bumps generation, so any reply still
     * pending for the previous list is ignored.
     */
    private void refreshList() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        limit = 15;
        hasMoreData = true;
        generation++;
    }

    private void fetchData(boolean showLoading) {
        User user = Util.getUser(StaffOnLeaveActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);

        // The offset comes from the page count: page 0 asks for rows 0 to 14 and page 1 for rows
        // 15 to 29. page is advanced at once, before the reply arrives, so a second scroll in the
        // meantime asks for the next block.
        Call<ResponseBody> call = service.staffOnLeave("mobile", user.getToken(), globalDate,
                page * limit, limit);
        page += 1;
        // Captured now so the callback can compare it with generation after any reset that happens
        // while this request is pending.
        final int requestGeneration = generation;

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
                // The progress view is hidden first so that a stale reply still clears it; only
                // then is the reply thrown away if a reset has happened since the request was
                // sent.
                if (requestGeneration != generation) {
                    return;
                }

                // When page is 1, this reply belongs to the first request after a reset, so an
                // empty result there is reported with a toast.
                if ((allStaffAttendances != null && allStaffAttendances.length > 0)) {
                    mAdapter.addAll(Arrays.asList(allStaffAttendances));
                    mAdapter.notifyDataSetChanged();
                    // A full page means more rows may follow: 15 rows keeps loading on scroll,
                    // while 7 rows stops it.
                    hasMoreData = (limit == allStaffAttendances.length);

                } else if (page == 1)
                    Toast.makeText(getApplicationContext(), "No Such Staff Found...", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
