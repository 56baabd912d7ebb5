/*
 * Searches staff members by typed text and shows the matches in a paged list. Tapping a row opens
 * that person's profile with display options that this screen received in its own intent. Each
 * text change resets the list and paging through performSearch(true), scrolling appends pages
 * through performSearch(false), and fetchData sends each request with an offset built from page
 * and pageSize. The searchGeneration value captured per request lets the success callback drop
 * replies for a query that has been replaced. When the opened profile returns, this screen reports
 * RESULT_OK and closes.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StaffListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchStaffActivity extends BaseActivity {
    private EditText searchTextView;
    private View appForm;

    private StaffListAdapter staffListAdapter;
    private ProgressBar mProgressView;
    private StickyListHeadersListView staffListView;
    /**
     * Items per request; it is also the full-page size that decides hasMoreData.
     */
    int pageSize = 8;
    /**
     * Count of pages already requested for the current query; fetchData builds the offset from it
     * and increments it when the request is sent.
     */
    int page = 0;
    /**
     * Turned false when a page comes back shorter than pageSize; the scroll listener checks it,
     * and a new search sets it back to true.
     */
    boolean hasMoreData = true;
    /**
     * Raised for each new query; a success reply is applied only if the generation captured at
     * send time still matches.
     */
    private int searchGeneration = 0;

    /**
     * These four flags are read from the launching intent in onCreate and passed unchanged to
     * StaffProfileActivity; showContact also goes to the list adapter.
     */
    private boolean editable;
    private boolean showContact;
    private boolean showCredential;
    private boolean showLeaveHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The student search layout is reused, so the list is found under R.id.student_list.
        setContentView(R.layout.activity_search_student);
        setupGenericToolbar("");
        // Defaults apply when the caller leaves an extra out: editing, contact and credentials are
        // on, leave history is off.
        this.editable = getIntent().getBooleanExtra("editable", true);
        this.showContact = getIntent().getBooleanExtra("show_contact", true);
        this.showCredential = getIntent().getBooleanExtra("show_credential", true);
        this.showLeaveHistory = getIntent().getBooleanExtra("show_leave_history", false);

        appForm = findViewById(R.id.app_form);

        searchTextView = findViewById(R.id.search_field);

        searchTextView.setHint("Search staff");
        // Done, Search or unspecified IME actions only hide the keyboard and are consumed, since
        // the text watcher already runs the search.
        searchTextView.setOnEditorActionListener((view, id, event) -> {
            if (id == EditorInfo.IME_ACTION_UNSPECIFIED || id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new search from the first page; the generation check keeps
                // only the latest query's replies.
                performSearch(true);
            }
        });

        staffListView = findViewById(R.id.student_list);
        staffListView.setFitsSystemWindows(true);

        staffListView.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent intent = new Intent(this, StaffProfileActivity.class);
            // The row id that the adapter reports for the tapped row is sent as staff_pk; no item
            // is looked up by position.
            intent.putExtra("staff_pk", id);
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("show_leave_history", showLeaveHistory);
            // Whatever the profile returns is handled in onActivityResult, which closes this
            // screen.
            startActivityForResult(intent, 203);
        });

        mProgressView = findViewById(R.id.progress_indicator);
        // API 23 added the theme-aware getColor overload; older devices use the one-argument form,
        // and MULTIPLY tints the spinner with the primary dark color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);
        } else {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        }

        staffListAdapter = new StaffListAdapter(this, new ArrayList<Staff>(), showContact);
        staffListView.setAdapter(staffListAdapter);
        // The page argument of loadMore is ignored; hasMoreData gates the request, and
        // performSearch(false) appends using this activity's page field.
        staffListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if(hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    /**
     * The progress bar and the form are shown alternately, so the form is hidden while a first
     * page loads.
     */
    protected void showProgressView(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the profile, whatever its request code, result code or data, reports
        // RESULT_OK to this screen's caller and finishes it.
        setResult(RESULT_OK);
        finish();
    }

    private void performSearch(boolean loadNewData) {
        String query = searchTextView.getText().toString().trim();

        // A new query starts from an empty list at offset 0, and raising searchGeneration makes
        // replies still in flight for the old text stale.
        if(loadNewData) {
            staffListAdapter.clear();
            staffListAdapter.notifyDataSetChanged();
            searchGeneration++;
            page = 0;
            hasMoreData = true;
        }
        // A blank query sends no request and only hides the progress bar, leaving the cleared list
        // empty.
        if(query.trim().length() > 0) {
            fetchData(query, loadNewData);
        }else {
            showProgressView(false);
        }
    }

    protected void setupToolbar() {
        // Installs the toolbar as the action bar with empty title and subtitle; nothing happens if
        // the layout has no toolbar view.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    /**
     * The empty override means this screen sets up no drawer.
     */
    @Override
    protected void setupDrawer() {
    }

    private void fetchData(final String query, final boolean showProgress) {

        User user = Util.getUser(SearchStaffActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The allStaffs call yields a raw ResponseBody; the CallbackHandler below is given
        // Staff[].class and hands success a Staff[]. The offset is pageSize * page, so page 1 asks
        // for items 8 to 15.
        Call<ResponseBody> listCall = service.allStaffs("mobile", user.getToken(), -1L, pageSize * page, pageSize, query);
        final int generation = searchGeneration;
        // Incremented before the reply, so a scroll event that arrives meanwhile requests the next
        // page instead of repeating this one.
        page++;
        // showProgress equals loadNewData, so only a new search hides the form behind the progress
        // bar; appended pages load with the list still visible.
        if(showProgress) {
            showProgressView(true);
        }
        listCall.enqueue(new CallbackHandler<Staff[]>(this, true, Staff[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) {
                    SearchStaffActivity.this.showProgressView(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if(showProgress) {
                    SearchStaffActivity.this.showProgressView(false);
                }
            }

            @Override
            protected void success(Staff[] staffs) {

                // a newer query has replaced this one; drop the stale result
                if(generation != searchGeneration) {
                    return;
                }
                // A stale reply has already returned above without touching the progress view.
                if(showProgress) {
                    SearchStaffActivity.this.showProgressView(false);
                }

                if (staffs != null && staffs.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(staffs));
                    staffListAdapter.notifyDataSetChanged();
                    // A full page, such as 8 of 8, keeps scroll loading on; a shorter one, such as
                    // 3 of 8, turns hasMoreData false.
                    hasMoreData = pageSize == staffs.length;
                } else {
                    // page was incremented at send time, so 1 means the query's first page came
                    // back empty; an empty later page leaves hasMoreData unchanged.
                    if(page == 1) {
                        Toast.makeText(SearchStaffActivity.this, "No staffs found.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
}
