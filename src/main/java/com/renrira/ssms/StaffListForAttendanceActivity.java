/*
 * Lists staff in pages of eight, filtered by a department spinner, and opens the attendance screen
 * for a tapped row. loadDepartments fills the spinner with an All Departments entry (id -1) ahead
 * of the server's departments. Choosing a department, or returning from any started screen, clears
 * the list and restarts fetchData from page zero, and scrolling fetches more while the last reply
 * was a full page. fetchData computes its offset from page and advances page before the reply. It
 * uses a generation snapshot to ignore replies and rollbacks that belong to a list since reset.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StaffListForAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffListForAttendanceActivity extends BaseActivity {

    private Spinner spinner;
    private StaffListForAttendanceAdapter staffListAdapter;
    int pageSize = 8;
    /**
     * Next page to request. fetchData increments it when sending, and a failure may set it back.
     */
    int page = 0;
    boolean hasMoreData = true;
    /**
     * Bumped on every reset. fetchData captures it so that replies and failure rollbacks from
     * older requests leave the current list alone.
     */
    int generation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setupGenericToolbar("All Staffs");
        setupDrawer();

        spinner = (Spinner) findViewById(R.id.class_section);
        StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.student_list);
        stickyList.setFitsSystemWindows(true);

        stickyList.setOnItemClickListener((parent, aView, position, id) -> {
            // The row object supplies name, image and department for the attendance screen, while
            // the adapter's row id is sent as staffPk.
            Staff staff = (Staff) parent.getItemAtPosition(position);
            Intent intent = new Intent(StaffListForAttendanceActivity.this, StaffAttendanceActivity.class);
            intent.putExtra("staffPk", id);
            intent.putExtra("staff_name", staff.getName());
            intent.putExtra("staff_image", staff.getImage());
            intent.putExtra("staff_dep", staff.getDepartment());
            startActivityForResult(intent, 203);
        });

        stickyList.setAdapter(staffListAdapter = new StaffListForAttendanceAdapter(this, new ArrayList<>()));
        stickyList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                // Stops once a reply came back shorter than pageSize; these scroll-triggered loads
                // show no progress indicator.
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Paging state is reset and generation bumped before fetchData captures them, so
                // replies still in flight for the previous department are discarded.
                staffListAdapter.clear();
                staffListAdapter.notifyDataSetChanged();
                page = 0;
                generation++;
                hasMoreData = true;
                fetchData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final TextView searchView = (TextView) findViewById(R.id.search_view);
        searchView.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), SearchStaffForAttendanceActivity.class);
            startActivityForResult(intent, 1);
        });

        // Once the spinner gets its adapter, it reports its initial selection to the listener
        // above, which makes the first fetch.
        loadDepartments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        staffListAdapter.clear();
        staffListAdapter.notifyDataSetChanged();
        page = 0;
        generation++;
        hasMoreData = true;
        fetchData(true);
    }

    private void loadDepartments() {
        showProgress(true);

        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.fetchDepartments("mobile", user != null ? user.getToken() : null);

        call.enqueue(new CallbackHandler<Department[]>(this, true, Department[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> r) {
                showProgress(false);
            }

            @Override
            protected void success(Department[] departments) {
                showProgress(false);

                final Department all = new Department();
                all.setName("All Departments");
                // Synthetic first entry with pk -1 standing for every department.
                all.setPk(-1);

                List<Department> da = new ArrayList<>();
                da.add(all);
                Collections.addAll(da, departments);

                Department[] newDepartmentArray = da.toArray(new Department[da.size()]);

                // getItemId returns the department pk, so getSelectedItemId in fetchData yields
                // the pk rather than the position, for example -1 for All Departments.
                ArrayAdapter<Department> spinnerArrayAdapter = new ArrayAdapter<Department>(StaffListForAttendanceActivity.this, android.R.layout.simple_spinner_item, newDepartmentArray) {
                    @Override
                    public long getItemId(int position) {
                        return newDepartmentArray[position].getPk();
                    }
                };

                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);
            }
        });
    }

    private void fetchData(boolean showProgress) {
        final User user = Util.getUser(getBaseContext());
        final AppService appService = ServiceLoader.createService(AppService.class);
        final String language = "mobile";
        final String token = (user != null ? user.getToken() : null);
        final long dp = spinner.getSelectedItemId();
        // With pageSize 8, page 0 gives offset 0 and page 3 gives offset 24.
        final int offset = page * pageSize;
        final int limit = pageSize;
        final String keyword = null;
        final int gen = generation;

        Call<ResponseBody> call = appService.allStaffs(language, token, dp, offset, limit, keyword);
        // Advanced before the reply so a scroll trigger during loading requests the next offset
        // rather than this one again.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Staff[]>(this, true, Staff[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                // If the list was not reset since, page is set straight back to the failed
                // request's page. For example, a failed offset 16 call sets page to 2 even if
                // later calls advanced it, so the next fetch retries offset 16.
                if (gen == generation) {
                    page = offset / pageSize;
                }
            }

            @Override
            protected void failure(Response<ResponseBody> r) {
                if (showProgress) {
                    showProgress(false);
                }
                if (gen == generation) {
                    page = offset / pageSize;
                }
            }

            @Override
            protected void success(Staff[] data) {
                if (showProgress) {
                    showProgress(false);
                }
                // Replies from before the last reset are dropped after the progress indicator is
                // hidden.
                if (gen != generation) {
                    return;
                }

                if (data != null && data.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(data));
                    staffListAdapter.notifyDataSetChanged();
                    // A reply of exactly 8 rows keeps loading on scroll; anything shorter ends it.
                    hasMoreData = (pageSize == data.length);
                } else {
                    // page has already been advanced to 1 when the first page returns empty, so
                    // this toast appears only for an empty first page.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No staffs found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
