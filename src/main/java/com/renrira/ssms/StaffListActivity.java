/*
 * Lists staff in pages of eight, filtered by a department spinner, and opens a profile screen for
 * a tapped row. onCreate reads four display flags from a JSON options extra and wires the list,
 * spinner and search box. loadDepartments then fills the spinner with an All Departments entry (id
 * -1) followed by the server's departments. Selecting a department, or returning from any started
 * screen, clears the list, resets paging and bumps generation before fetchData loads page zero.
 * Scrolling loads further pages while hasMoreData holds, and generation lets fetchData drop
 * replies that arrive after a reset.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StaffListAdapter;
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

public class StaffListActivity extends BaseActivity {

    private Spinner spinner;
    private StaffListAdapter staffListAdapter;
    /**
     * Rows requested per call; hasMoreData compares each reply's size with it.
     */
    int pageSize = 8;
    /**
     * Index of the next page to request. fetchData advances it as soon as the call is built,
     * before the reply arrives.
     */
    int page = 0;
    boolean hasMoreData = true;
    /**
     * Incremented on every reset. fetchData snapshots it so that replies to requests made before
     * the reset are dropped.
     */
    int generation = 0;

    /**
     * Contact and credential are shown unless the options turn them off; editing and leave history
     * are off unless turned on.
     */
    private boolean editable;
    private boolean showContact = true;
    private boolean showCredential = true;
    private boolean showLeaveHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setupGenericToolbar("Staffs");
        setupDrawer();

        JsonObject object = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);

        if(object != null){
            JsonElement e = object.get("editable");
            JsonElement sc = object.get("show_contact");
            JsonElement showCredentialE = object.get("show_credential");
            JsonElement showLeaveHistoryE = object.get("show_leave_history");

            if(e != null){
                editable = e.getAsBoolean();
            }

            if(sc != null){
                showContact = sc.getAsBoolean();
            }

            if(showCredentialE != null){
                showCredential = showCredentialE.getAsBoolean();
            }

            if(showLeaveHistoryE != null){
                showLeaveHistory = showLeaveHistoryE.getAsBoolean();
            }
        }

        spinner = (Spinner) findViewById(R.id.class_section);
        StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.student_list);
        stickyList.setFitsSystemWindows(true);

        // The clicked row's id from the adapter is passed as staff_pk along with the four flags.
        // Whatever the result code, the return reloads the list through onActivityResult.
        stickyList.setOnItemClickListener((parent, aView, position, id) -> {
            Intent intent = new Intent(StaffListActivity.this, StaffProfileActivity.class);
            intent.putExtra("staff_pk", id);
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("show_leave_history", showLeaveHistory);
            startActivityForResult(intent, 203);
        });

        stickyList.setAdapter(staffListAdapter = new StaffListAdapter(this, new ArrayList<Staff>(), showContact));
        stickyList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                // Stops requesting once a reply came back shorter than pageSize. No progress
                // indicator is shown for these scroll-triggered pages.
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // page and hasMoreData go back to the start and generation is bumped before
                // fetchData captures them. Any reply still in flight for the previous department
                // is therefore ignored.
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
        searchView.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseContext(), SearchStaffActivity.class);
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("show_leave_history", showLeaveHistory);

            startActivityForResult(intent, 1);
        });

        // The list stays empty until the spinner has an adapter. Once it does, the spinner reports
        // its initial selection, All Departments, to the listener above, which makes the first
        // fetch.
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
        // With no stored user, a null token is sent.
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

                // Synthetic first entry with pk -1 standing for every department.
                final Department all = new Department();
                all.setName("All Departments");
                all.setPk(-1);

                List<Department> da = new ArrayList<>();
                da.add(all);
                Collections.addAll(da, departments);

                Department[] newDepartmentArray = da.toArray(new Department[da.size()]);

                // getItemId is overridden so the spinner's selected id is the department pk rather
                // than the position. For example, choosing All Departments makes getSelectedItemId
                // return -1, which fetchData sends as the department.
                ArrayAdapter<Department> spinnerArrayAdapter = new ArrayAdapter<Department>(StaffListActivity.this, android.R.layout.simple_spinner_item, newDepartmentArray) {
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
        // Offset comes from the page counter: with pageSize 8, page 0 gives offset 0 and page 2
        // gives offset 16.
        final int offset = page * pageSize;
        final int limit = pageSize;
        final String keyword = null;
        // Snapshot compared in success to detect a reset made while the call was running.
        final int gen = generation;

        Call<ResponseBody> call = appService.allStaffs(language, token, dp, offset, limit, keyword);
        // Advancing before the reply means a second scroll trigger during loading asks for the
        // following page instead of repeating this one.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Staff[]>(this, true, Staff[].class) {
            @Override
            protected void failure(Throwable t) {
                // Rolls page back by one only if no later request has advanced it, so that this
                // offset is requested again. For example, a failed offset 16 call left page at 3,
                // which becomes 2.
                if (page == offset / pageSize + 1) {
                    page--;
                }
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> r) {
                if (page == offset / pageSize + 1) {
                    page--;
                }
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(Staff[] data) {
                if (showProgress) {
                    showProgress(false);
                }
                // Progress is hidden before the stale check so it does not stay on when a stale
                // reply is discarded.
                if (gen != generation) {
                    return;
                }

                if (data != null && data.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(data));
                    staffListAdapter.notifyDataSetChanged();
                    // A full page of 8 keeps scrolling active; a reply of 5 rows means the server
                    // has no more and further scroll triggers stop fetching.
                    hasMoreData = (pageSize == data.length);
                } else {
                    // page is already 1 here when the first page comes back empty. The toast
                    // therefore shows only for an empty first page, never for an empty later page.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No staffs found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
