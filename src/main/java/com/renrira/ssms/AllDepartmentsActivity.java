/*
 * Lets the user pick departments from a searchable, checkable list loaded from the server and
 * returns the picks together with an "All" flag. The incoming "departments" list seeds a
 * ContactDataHolder that is also handed to the list adapter, and the OK button reads that holder
 * back. fetchData loads the departments asynchronously, marks each one checked from the holder,
 * records how many were fetched and fills the adapter. Select-all and deselect-all swap visibility
 * so only one is shown.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.DepartmentsArrayAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AllDepartmentsActivity extends BaseActivity {
    private ListView departmentsListView;
    private DepartmentsArrayAdapter departmentsArrayAdapter;
    private Department[] body;
    private ContactDataHolder contactDataList;
    private TextView selectAll,deselectAll;
    /**
     * Number of departments from the last successful fetch; it stays 0 until one succeeds. The OK
     * button compares it to the selection size.
     */
    private Integer deparmentsNumber=0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_departments);
        TextView cta1 = findViewById(R.id.ok_action);

        if(contactDataList==null)
            contactDataList=new ContactDataHolder();

        contactDataList.setDepartmentsList(getIntent().getParcelableArrayListExtra("departments"));

        cta1.setOnClickListener(v -> {
            Intent data = new Intent();
            // The list is put as a Serializable extra, so the caller reads it back as one under
            // "departments" with result code 215.
            data.putExtra("departments",(Serializable)contactDataList.getDepartmentsList());
            // size() returns int, so the Integer count is unboxed and compared by value. With 12
            // fetched and 12 held, All is true; with 12 fetched and 11 held, it is false.
            if(deparmentsNumber==contactDataList.getDepartmentsList().size()){

                data.putExtra("All",true);
            }else{
                data.putExtra("All",false);
            }
            setResult(215, data);
            finish();
        });
        setupGenericToolbar("Departments");
        final EditText inputSearch = findViewById(R.id.search_value);
        // This watcher runs only on later text changes, by which time onCreate has assigned the
        // adapter. The query is lower-cased with the device locale.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                departmentsArrayAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        // Select/Deselect All -Start
        deselectAll= findViewById(R.id.deselect_all);
        // Hidden at first; success shows it in place of select-all when every fetched department
        // is already selected.
        deselectAll.setVisibility(View.GONE);
        selectAll= findViewById(R.id.select_all);

        selectAll.setOnClickListener(v-> {
            deselectAll.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
            departmentsArrayAdapter.selectAll();
        });
        deselectAll.setOnClickListener(v-> {
            deselectAll.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
            departmentsArrayAdapter.deselectAll();
        });

        // Select/Deselect All -End

        departmentsListView = findViewById(R.id.departments_list);
        departmentsListView.setFitsSystemWindows(true);
        departmentsArrayAdapter = new DepartmentsArrayAdapter(this, new ArrayList<>());
        // Sharing the holder with the adapter ties the list to the selection that the OK button
        // returns.
        departmentsArrayAdapter.setContactDataList(contactDataList);
        departmentsListView.setAdapter(departmentsArrayAdapter);
        fetchData(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home)
            onBackPressed();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Fetches departments with the stored user's token; each callback turns the progress indicator
     * off only if this call turned it on.
     */
    private void fetchData(boolean showProgress) {

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.fetchDepartments("mobile", user.getToken());

        if (showProgress)
            showProgress(true);

        call.enqueue(new CallbackHandler<Department[]>(this, true, Department[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void success(Department[] body) {
                if (showProgress)
                    showProgress(false);
                AllDepartmentsActivity.this.body = body;
                if (AllDepartmentsActivity.this.body != null && AllDepartmentsActivity.this.body.length > 0) {
                    for (Department depart : AllDepartmentsActivity.this.body)
                        depart.setChecked(contactDataList.isDepartmentSelected(depart));
                    // The loop breaks at the first unselected department, so result ends true only
                    // when all are selected. The array is non-empty here, so the initial false is
                    // always replaced. For departments A, B, C with only B unselected, it stops at
                    // B with false.
                    boolean result = false;
                    for (Department depart : AllDepartmentsActivity.this.body) {
                        result = contactDataList.isDepartmentSelected(depart);
                        if (!result)
                            break;
                    }
                    if (result) {
                        deselectAll.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.GONE);
                    }
                    // Recorded before filling the adapter so the OK button can tell whether the
                    // selection covers every fetched department.
                    deparmentsNumber=Arrays.asList(AllDepartmentsActivity.this.body).size();
                    departmentsArrayAdapter.addAll(Arrays.asList(AllDepartmentsActivity.this.body));
                    departmentsArrayAdapter.setOriginalList(AllDepartmentsActivity.this.body);
                    departmentsArrayAdapter.notifyDataSetChanged();
                } else
                    Toast.makeText(getApplicationContext(), "No Departments found.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
