/*
 * Shows a searchable, checkable list of department categories fetched from the server and returns
 * the user's selection to the caller. The incoming "departmentsCat" list seeds a
 * ContactDataHolder, which is shared with the list adapter and read back when OK is tapped.
 * onCreate builds the views and an empty adapter, then fetchData loads the categories
 * asynchronously. On success each item is marked checked from the holder and the adapter is
 * filled. The select-all and deselect-all labels swap visibility so only one shows at a time.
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

import com.renrira.ssms.adapters.DepartmentCategoriesArrayAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.DepartmentCat;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AllDepartmentCategoriesActivity extends BaseActivity {
    private ListView departmentsListView;
    private DepartmentCategoriesArrayAdapter departmentCatArrayAdapter;
    private DepartmentCat[] body;

    private ContactDataHolder contactDataList;

    private TextView deselectAll;
    private TextView selectAll;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_departments);
        TextView cta1 = findViewById(R.id.ok_action);
        if(contactDataList==null)
            contactDataList=new ContactDataHolder();
        // The holder starts from the caller's current selection, so categories already chosen show
        // as checked once the fetch succeeds.
        contactDataList.setDepartmentCatList(getIntent().getParcelableArrayListExtra("departmentsCat"));

        cta1.setOnClickListener(v -> {

            Intent data = new Intent();
            // The holder's list is copied into a new ArrayList before it is put as the result; the
            // caller must check for result code 223 to read it.
            data.putParcelableArrayListExtra("departmentsCat", new ArrayList<>(contactDataList.getDepartmentCatList()));
            setResult(223, data);
            finish();
        });
        setupGenericToolbar("Departments Category");
        final EditText inputSearch = findViewById(R.id.search_value);
        // The adapter field is only assigned further down in onCreate; this watcher reads it when
        // the text changes, which happens after onCreate returns. The query is lower-cased with
        // the device locale before filtering.
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                departmentCatArrayAdapter.filter(text);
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
        // Deselect-all starts hidden; success shows it instead of select-all when every fetched
        // category is already selected.
        deselectAll.setVisibility(View.GONE);
        selectAll= findViewById(R.id.select_all);
        selectAll.setOnClickListener(v -> {
            deselectAll.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
            departmentCatArrayAdapter.selectAll();
        });
        deselectAll.setOnClickListener(v-> {
            deselectAll.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
            departmentCatArrayAdapter.deselectAll();
        });
        // Select/Deselect All -End
        departmentsListView = findViewById(R.id.departments_list);
        departmentCatArrayAdapter = new DepartmentCategoriesArrayAdapter(this, new ArrayList<>());
        // The same holder instance that the OK button reads is handed to the adapter.
        departmentCatArrayAdapter.setContactDataList(contactDataList);
        departmentsListView.setAdapter(departmentCatArrayAdapter);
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
     * Requests the category list with the stored user's token; each callback turns the progress
     * indicator off only when showProgress turned it on.
     */
    private void fetchData(final boolean showProgress) {

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.fetchStaffCategories("mobile", user.getToken());

        if (showProgress)
            showProgress(true);
        call.enqueue(new CallbackHandler<DepartmentCat[]>(this, true, DepartmentCat[].class) {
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
            protected void success(DepartmentCat[] body) {
                if (showProgress)
                    showProgress(false);
                AllDepartmentCategoriesActivity.this.body = body;
                if (AllDepartmentCategoriesActivity.this.body != null && AllDepartmentCategoriesActivity.this.body.length > 0) {
                    for (DepartmentCat departmentCat : AllDepartmentCategoriesActivity.this.body)
                        departmentCat.setChecked(contactDataList.isCategotySelected(departmentCat));
                    // result stays true only if every item is selected, because the loop stops at
                    // the first unselected one. With three categories where the second is
                    // unselected, it breaks with false and select-all stays visible. The array is
                    // non-empty here, so the initial false is always overwritten.
                    boolean result = false;
                    for (DepartmentCat departmentCat :AllDepartmentCategoriesActivity.this.body) {
                        result = contactDataList.isCategotySelected(departmentCat);
                        if (!result)
                            break;
                    }
                    if (result) {
                        deselectAll.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.GONE);
                    }
                    // addAll fills the visible list, while setOriginalList also gives the adapter
                    // the full fetched array.
                    departmentCatArrayAdapter.addAll(Arrays.asList(AllDepartmentCategoriesActivity.this.body));
                    departmentCatArrayAdapter.setOriginalList(AllDepartmentCategoriesActivity.this.body);

                    departmentCatArrayAdapter.notifyDataSetChanged();
                } else
                    Toast.makeText(getApplicationContext(), "No Department Categories found.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
