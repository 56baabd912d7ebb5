/*
 * Searches students by typed text into a paged list and, on tap, opens one of three screens chosen
 * by intent extras: a 360 view, a profile screen (the default), or an attendance screen. Text
 * changes call performSearch(true) to clear the list, bump searchGeneration and reset paging, and
 * scrolling calls performSearch(false) for further pages while hasMoreData is true. fetchData
 * captures the generation and advances page before the reply, and the callback drops replies from
 * an earlier generation. In profile mode, results from the opened screen either patch one row's
 * name and mobile or rebuild the activity; otherwise this screen returns RESULT_OK and closes.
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
import com.renrira.ssms.adapters.StudentListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.StudentProfileActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchStudentActivity extends BaseActivity {

    private ProgressBar mProgressView;
    private View appForm;

    private EditText searchTextView;
    private StudentListAdapter studentListAdapter;

    /**
     * These mode flags are read once from the launching intent in onCreate and decide both click
     * handling and result handling.
     */
    private boolean studentListForProfile, editable, isStudent360View;
    private StickyListHeadersListView studentListView;
    /**
     * Only showBankDetails has an initializer, but onCreate overwrites all three from extras that
     * default to true.
     */
    private boolean showContact, showCredential, showBankDetails = true;

    /**
     * page counts requests already sent for the current search; page * pageSize is the start
     * index, so the second request sends 8 and 8.
     */
    int pageSize = 8, page = 0;
    boolean hasMoreData = true;
    /**
     * Raised once per new search so callbacks can tell whether their reply still matches the
     * current text.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        setupGenericToolbar("");

        showContact = getIntent().getBooleanExtra("show_contact", true);
        showCredential = getIntent().getBooleanExtra("show_credential", true);
        showBankDetails = getIntent().getBooleanExtra("showBankDetails", true);
        editable = getIntent().getBooleanExtra("editable", true);
        // Defaults to false, while the profile mode flag defaults to true, so with no extras taps
        // open the profile screen.
        isStudent360View = getIntent().getBooleanExtra("student_360_view", false);
        studentListForProfile = getIntent().getBooleanExtra("student_list_for_profile", true);

        appForm = findViewById(R.id.app_form);

        searchTextView = (EditText) findViewById(R.id.search_field);
        searchTextView.setHint("Search student");
        searchTextView.setOnEditorActionListener((textView, id, keyEvent) -> {
            // An action id of 0 also counts, so an Enter key without a specific IME action hides
            // the keyboard; searching itself runs from the text watcher.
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
                // Each edit starts a new search with no delay; stale replies are filtered by the
                // generation check in fetchData.
                performSearch(true);
            }
        });

        studentListView = findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);
        studentListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent;
            // The 360 view takes precedence over the profile flag; it gets the same extras as the
            // profile screen except showBankDetails.
            if (isStudent360View) {
                intent = new Intent(SearchStudentActivity.this, Student360ViewActivity.class);
                intent.putExtra("student_pk", id);
                intent.putExtra("editable", editable);
                intent.putExtra("show_contact", showContact);
                intent.putExtra("show_credential", showCredential);
            }
            else if (studentListForProfile) {
                intent = new Intent(SearchStudentActivity.this, StudentProfileActivity.class);
                intent.putExtra("student_pk", id);
                intent.putExtra("editable", editable);
                intent.putExtra("show_contact", showContact);
                intent.putExtra("show_credential", showCredential);
                intent.putExtra("showBankDetails", showBankDetails);
            }
            else {
                // Only the attendance branch reads the row object; the other two pass just the
                // adapter's row id as the key.
                Student student = (Student) parent.getItemAtPosition(position);
                intent = new Intent(SearchStudentActivity.this, StudentAttendanceActivity.class);
                intent.putExtra("student_pk", id);
                intent.putExtra("student_name", student.getName());
                intent.putExtra("student_image", student.getImage());
                intent.putExtra("student_class", student.getClassName());
            }

            // The same request code is used for all three screens, and onActivityResult does not
            // check it.
            startActivityForResult(intent, 203);
        });

        mProgressView = (ProgressBar) findViewById(R.id.progress_indicator);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);
        }
        else {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        }

        // The adapter is told the contact and profile flags, so row content can differ by mode.
        studentListAdapter = new StudentListAdapter(this, new ArrayList<>(), showContact, studentListForProfile);
        studentListView.setAdapter(studentListAdapter);

        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    @Override
    protected void setupDrawer() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches only on studentListForProfile, so a 360 view launched with that flag left at
        // its default true is handled here too.
        if (studentListForProfile) {
            // Here 203 is a result code set by the opened screen, not the request code.
            if (resultCode == 203) {
                // A missing key gives -1, which matches no row in the loop below, so nothing
                // changes before the refresh.
                long student_pk = data.getLongExtra("student_pk", -1);
                String name = data.getStringExtra("name");
                String mobile = data.getStringExtra("mobile");

                // Updates the first row whose pk matches in place and stops, avoiding a new
                // request to show the edited name and mobile.
                for (Student student: studentListAdapter.getItems()) {
                    if (student.getPk() == student_pk) {
                        student.setName(name);
                        student.setMobile(mobile);
                        break;
                    }
                }

                studentListAdapter.notifyDataSetChanged();
            }
            else if (resultCode == 207) {
                // Result code 207 rebuilds the whole activity instead of patching one row.
                recreate();
            }
        }
        else {
            // In non-profile mode any return, including a cancel, closes the search with
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The progress bar and the form are never visible together.
     */
    protected void showProgressView(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void performSearch(boolean newSearch) {
        String searchText = searchTextView.getText().toString().trim();

        // The list is cleared and the generation raised before fetching, so replies for the
        // previous text are discarded rather than appended.
        if (newSearch) {
            studentListAdapter.clear();
            studentListAdapter.notifyDataSetChanged();

            searchGeneration++;
            page = 0;
            hasMoreData = true;
        }

        // Blank text sends no request; a new search then leaves the list empty with the form
        // visible.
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
        Call<ResponseBody> call = appService.students("mobile", user.getToken(), -1L, page * pageSize, pageSize, searchText);
        final int generation = searchGeneration;
        // page is advanced before the reply so a repeated scroll trigger during the request asks
        // for the next page rather than the same one.
        page++;

        if (updateUi) {
            // Only new searches replace the list with the progress bar; load-more keeps the list
            // on screen.
            showProgressView(true);
        }

        call.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {

            @Override
            protected void success(Student[] responseObject) {
                if (generation != searchGeneration) {
                    // the search text has been changed since asynchronous call
                    // so ignore this result, otherwise this result will be reflected in the UI
                    return;
                }
                if (updateUi) {
                    showProgressView(false);
                }

                if (responseObject != null && responseObject.length > 0) {
                    studentListAdapter.addAll(Arrays.asList(responseObject));
                    studentListAdapter.notifyDataSetChanged();

                    // A full page means more rows may exist; a reply of 8 keeps loading, a reply
                    // of 3 stops further requests.
                    hasMoreData = (pageSize == responseObject.length);
                }
                else {
                    // page is 1 only when the first request of this search returned nothing, so
                    // the toast marks a search with no matches.
                    if (page == 1) {
                        Toast.makeText(SearchStudentActivity.this, "No students found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                // Both failure paths only restore the form; page stays advanced and hasMoreData is
                // unchanged.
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
