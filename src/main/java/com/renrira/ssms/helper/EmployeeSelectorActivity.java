/*
 * Shows a searchable list of staff fetched from the server and lets the user pick from it,
 * returning the chosen employees to the calling activity. The boolean SINGLE_SELECTION extra picks
 * a single-pick or a multi-pick adapter before the list is built. Only multi-pick shows the
 * select-all box and the done button; done returns the adapter's selection under the "data" extra
 * with RESULT_OK. onCreate wires the search box, buttons and RecyclerView to the one adapter
 * field, then fetchData requests staff through getResponseCall. On success it checks those whose
 * pk is in the SELECTED_STAFF extra and loads them into the adapter.
 */
package com.renrira.ssms.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Employee;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.helper.adapter.EmployeeSelectionAdapter;
import com.renrira.ssms.helper.adapter.MultipleEmployeeSelectorAdapter;
import com.renrira.ssms.helper.adapter.SingleEmployeeSelectorAdapter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeSelectorActivity extends BaseActivity {

    /**
     * Intent extra key for an integer list of employee pks that should appear already checked once
     * the list loads.
     */
    public static final String SELECTED_STAFF = "selected_staff";

    public static final String SUBJECT_FILTER = "subject_filters";

    public static final String SECTION_FILTER = "section_filters";

    /**
     * Intent extra key for a boolean; true hides select-all and done and uses the single-pick
     * adapter, while a missing extra means multi-pick.
     */
    public static final String SINGLE_SELECTION = "single_selection";

    /**
     * Shared by the search watcher, the select-all and done listeners and the fetch callback; it
     * is assigned further down in onCreate, before any of them can run.
     */
    private EmployeeSelectionAdapter employeeSelectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_selector);
        setupGenericToolbar("Staff List");

        boolean singleSelection = getIntent().getBooleanExtra(SINGLE_SELECTION, false);

        final EditText inputSearch = findViewById(R.id.search_value);

        // The listener reads the adapter field only when the text changes, and by then onCreate
        // has already assigned it below.
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The whole current text is lowercased with the default locale and passed on at
                // each change, so typing "Ravi" hands "ravi" to the adapter.
                String filterText = inputSearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
                employeeSelectionAdapter.filter(filterText);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // ignore
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // ignore
            }
        });

        View selectionDone = findViewById(R.id.selection_done_action);
        CheckBox selectAll = findViewById(R.id.select_all_action);

        if (singleSelection) {
            selectionDone.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);
            employeeSelectionAdapter = new SingleEmployeeSelectorAdapter(this, new ArrayList<>());
        } else {
            selectAll.setVisibility(View.VISIBLE);
            selectionDone.setVisibility(View.VISIBLE);
            employeeSelectionAdapter = new MultipleEmployeeSelectorAdapter(this, new ArrayList<>());
            // Checking the box selects every employee and unchecking it deselects every employee;
            // picks made one by one afterwards do not update the box here.
            selectAll.setOnCheckedChangeListener((btnView, isChecked) -> {
                if (isChecked) {
                    employeeSelectionAdapter.selectAll();
                } else {
                    employeeSelectionAdapter.deselectAll();
                }
            });
            // In multi-pick mode this is the only place this class sets a result, so leaving with
            // back gives the caller the default cancelled result.
            selectionDone.setOnClickListener(btnView -> {
                ArrayList<Employee> selectedStaff = employeeSelectionAdapter.getSelected();
                Intent data = new Intent();
                data.putExtra("data", selectedStaff);
                setResult(RESULT_OK, data);
                finish();
            });
        }

        RecyclerView rvEmployeeList = findViewById(R.id.employee_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEmployeeList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes will not alter the list view's own size, so it
        // need not lay itself out again on each update.
        rvEmployeeList.setHasFixedSize(true);
        rvEmployeeList.setAdapter(employeeSelectionAdapter);

        // Runs last so the adapter is already attached when the success callback fills it.
        fetchData();
    }

    /**
     * Shows a progress message, then sends the request asynchronously; both failure overloads and
     * success call hideProgress, so the message goes away on every outcome.
     */
    private void fetchData() {

        User user = Util.getUser(this);
        Call<ZResponse> call = getResponseCall(user);
        showProgress("Loading...");

        call.enqueue(new CallbackHandlerImpl<Employee[]>(this, true, true, Employee[].class) {

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void success(Employee[] dataArray) {
                hideProgress();
                if (dataArray != null && dataArray.length > 0) {
                    // Preselection example: with SELECTED_STAFF [12, 40] and employees with pks
                    // 12, 25 and 40, employees 12 and 40 are checked and 25 is unchecked; with a
                    // null or empty list the checked flags are left as received.
                    ArrayList<Integer> selected = getIntent().getIntegerArrayListExtra(SELECTED_STAFF);
                    if (selected != null && selected.size() > 0) {
                        for (Employee employee : dataArray) {
                            employee.setChecked(selected.contains(employee.getPk()));
                        }
                    }
                    // The working data is a fresh ArrayList, so adding or removing items in it
                    // leaves the array passed as the original list unchanged; the employee objects
                    // themselves are shared by both.
                    employeeSelectionAdapter.setData(new ArrayList<>(Arrays.asList(dataArray)));
                    employeeSelectionAdapter.setOriginalList(dataArray);
                    employeeSelectionAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty result only shows a toast and leaves the list empty.
                    Toast.makeText(getApplicationContext(), "No Staff found.", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**
     * Protected and called from fetchData, so a subclass can override it to request a different
     * list; this one asks for staff with the "mobile" argument, the stored user's token and null
     * for both remaining arguments.
     */
    protected Call<ZResponse> getResponseCall(User user) {
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call;
        call = service.staffs("mobile", user.getToken(), null, null);
        return call;
    }
}
