/*
 * Lets the user type a staff search term and shows matching staff in a paged list, then opens an
 * attendance screen for the tapped entry. Each text change runs performSearch(true), which clears
 * the adapter, bumps searchGeneration and resets paging before fetchData requests the first page.
 * Scrolling near the end calls performSearch(false) for the next page while hasMoreData holds.
 * fetchData advances page before the reply arrives and captures the generation, so replies from an
 * older search are dropped. Any return from the attendance screen makes this screen report
 * RESULT_OK and close.
 */
package com.renrira.ssms;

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
import com.renrira.ssms.adapters.StaffListForAttendanceAdapter;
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

public class SearchStaffForAttendanceActivity extends BaseActivity {

    private ProgressBar mProgressView;
    private View appForm;

    private EditText searchTextView;
    private StaffListForAttendanceAdapter staffListAdapter;

    /**
     * page counts requests already sent for the current search, and pageSize is the size of each
     * one; page * pageSize gives the start index, so the third request sends 16 and 8.
     */
    int pageSize = 8, page = 0;
    boolean hasMoreData = true;
    /**
     * Raised once per new search; each callback compares its captured copy with this value to
     * detect stale replies.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        setupGenericToolbar("");

        appForm = findViewById(R.id.app_form);

        searchTextView = (EditText) findViewById(R.id.search_field);
        searchTextView.setHint("Search staff");
        searchTextView.setOnEditorActionListener((textView, id, keyEvent) -> {
            // An action id of 0 is also accepted, so an Enter key with no specific IME action
            // hides the keyboard too; the search itself is driven by the text watcher, not by this
            // listener.
            if (id == EditorInfo.IME_ACTION_SEARCH || id == EditorInfo.IME_ACTION_DONE || id == 0) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, deletions included, restarts the search with no delay, so typing
                // "abc" sends up to three requests and only the last generation's reply is shown.
                performSearch(true);
            }
        });

        StickyListHeadersListView studentListView = (StickyListHeadersListView) findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);
        studentListView.setOnItemClickListener((parent, view, position, id) -> {
            Staff student = (Staff) parent.getItemAtPosition(position);
            Intent intent = new Intent(SearchStaffForAttendanceActivity.this, StaffAttendanceActivity.class);
            // The row id reported by the adapter is sent as the staff key, while name, image and
            // department come from the row object.
            intent.putExtra("staffPk", id);
            intent.putExtra("staff_name", student.getName());
            intent.putExtra("staff_image", student.getImage());
            intent.putExtra("staff_dep", student.getDepartment());
            // The request code is not checked in onActivityResult, which reacts to any return.
            startActivityForResult(intent, 203);
        });

        mProgressView = (ProgressBar) findViewById(R.id.progress_indicator);

        // getColor(int, Theme) only exists from API 23, so older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);
        }
        else {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        }

        staffListAdapter = new StaffListForAttendanceAdapter(this, new ArrayList<>());
        studentListView.setAdapter(staffListAdapter);

        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Once a reply comes back shorter than pageSize this stays false until the next
                // new search resets it.
                if (hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    @Override
    protected void setupDrawer() {
    }

    /**
     * The progress bar and the form are shown one at a time, never both.
     */
    protected void showProgressView(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result code, including a cancelled attendance screen.
        setResult(RESULT_OK);
        finish();
    }

    private void performSearch(boolean newSearch) {
        String searchText = searchTextView.getText().toString().trim();

        // Clearing the list and bumping the generation before fetching means a reply for the
        // previous text can no longer be added to the new list.
        if (newSearch) {
            staffListAdapter.clear();
            staffListAdapter.notifyDataSetChanged();

            searchGeneration++;
            page = 0;
            hasMoreData = true;
        }

        // Empty or blank text sends no request and just hides the progress view, leaving the list
        // cleared on a new search.
        if (searchText.trim().length() > 0) {
            fetchData(searchText, newSearch);
        }
        else {
            showProgressView(false);
        }
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    private void fetchData(String searchText, boolean updateUi) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The start index and page size come from page before it is incremented.
        Call<ResponseBody> call = appService.allStaffs("mobile", user.getToken(), -1L, page * pageSize, pageSize, searchText);
        final int generation = searchGeneration;
        // page is advanced before the reply so a second scroll event during the request asks for
        // the following page instead of repeating this one.
        page++;

        if (updateUi) {
            // Only a new search swaps the list for the progress bar; load-more requests keep the
            // list visible.
            showProgressView(true);
        }

        call.enqueue(new CallbackHandler<Staff[]>(this, true, Staff[].class) {

            @Override
            protected void success(Staff[] responseObject) {
                if (generation != searchGeneration) {
                    // the search text has been changed since asynchronous call
                    // so ignore this result, otherwise this result will be reflected in the UI
                    return;
                }
                if (updateUi) {
                    showProgressView(false);
                }

                if (responseObject != null && responseObject.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(responseObject));
                    staffListAdapter.notifyDataSetChanged();

                    // A full page suggests more rows may follow; with pageSize 8, a reply of 8
                    // keeps loading and a reply of 5 stops it.
                    hasMoreData = (pageSize == responseObject.length);
                }
                else {
                    // page is 1 only when the first request of this search came back empty, so the
                    // toast shows for no match but not when a later page is empty.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No staffs found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                // Both failure paths only restore the form; page has already been advanced and
                // hasMoreData is left as it was.
                if (updateUi) {
                    showProgressView(false);
                }
            }

            @Override
            protected void failure(Throwable t) {
                if (updateUi) {
                    showProgressView(false);
                }
            }
        });
    }

}
