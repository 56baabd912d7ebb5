/*
 * Searches students by text and lets the user tick those to add as recipients, with results loaded
 * a page at a time as the list scrolls. The selection lives in selectedStudents, seeded from the
 * "contacts" extra and kept across searches. Each search result is ticked if its pk is in that
 * selection, and toggles from the adapter are reported back through dataChanged. A generation
 * counter drops answers that arrive after the search text has changed. OK returns the selection
 * under "contacts" with result code 202.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.renrira.ssms.Interfaces.DataChangeListener;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StudentContactListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Searches students to add to the recipients: starts with the students already picked
 * ("contacts"), and answers 202 with the picked students as "contacts".
 */
public class SearchStudentsContactActivity extends BaseActivity implements DataChangeListener<Student> {

    /**
     * The screen answers with this code, not RESULT_OK, so a caller must check for 202.
     */
    private static final int RESULT_CONTACTS = 202;

    /**
     * Outlives each search, so ticks made under one search text are kept when the text changes.
     */
    private final ArrayList<Student> selectedStudents = new ArrayList<>();
    private EditText searchTextView;
    private StudentContactListAdapter studentListAdapter;
    private int pageSize = 10;
    /**
     * Counts pages already requested. It goes up when a request is sent, not when its answer
     * arrives.
     */
    private int page = 0;
    private boolean hasMoreData = true;
    /**
     * Raised on every text change. Each request captures the value at send time and compares it on
     * success.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_students_contact);
        setupGenericToolbar("");

        Serializable contacts = getIntent().getSerializableExtra("contacts");
        if (contacts instanceof List) {
            // Every element is cast to Student.
            for (Object student : (List<?>) contacts) {
                selectedStudents.add((Student) student);
            }
        }

        searchTextView = findViewById(R.id.search_field);
        searchTextView.setHint("Search student");
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears the results, restarts paging at page 0 and invalidates requests
                // still in flight before the new search starts.
                studentListAdapter.clear();
                page = 0;
                searchGeneration++;
                hasMoreData = true;
                search();
            }
        });

        StickyListHeadersListView studentListView = findViewById(R.id.student_list);
        studentListAdapter = new StudentContactListAdapter(this, new ArrayList<>());
        studentListAdapter.setStudentDataChangeListener(this);
        studentListView.setAdapter(studentListAdapter);
        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                // The listener's own page argument is ignored; paging uses this class's page
                // counter.
                if (hasMoreData) {
                    search();
                }
            }
        });

        findViewById(R.id.ok_action).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("contacts", selectedStudents);
            setResult(RESULT_CONTACTS, data);
            finish();
        });
    }

    private void search() {
        String searchText = searchTextView.getText().toString().trim();
        User user = Util.getUser(this);
        // No request is made for blank text or without a stored user, and page is not advanced.
        // Clearing the box therefore leaves the list empty.
        if (searchText.isEmpty() || user == null) {
            return;
        }
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page times pageSize: with pageSize 10, the third request (page 2) asks for
        // rows from offset 20.
        Call<ResponseBody> call = service.students("mobile", user.getToken(), -1L, page * pageSize, pageSize, searchText);
        page++;
        final int generation = searchGeneration;
        showProgress(true);
        call.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {
            @Override
            protected void success(Student[] students) {
                showProgress(false);
                // The spinner is hidden even for a stale answer, since the progress call was made
                // for this request.
                if (generation != searchGeneration) {
                    // the search text has changed since this call: its answer is stale
                    return;
                }
                // A full page of 10 means there may be more rows. A shorter page, e.g. 7, stops
                // further scroll loads.
                hasMoreData = students.length == pageSize;
                for (Student student : students) {
                    // Restores each row's tick from the selection by pk, because the objects from
                    // the server are new instances.
                    student.setChecked(indexOf(student) >= 0);
                    studentListAdapter.add(student);
                }
                // page is already 1 after the first request, so this toast appears only when the
                // first page of a search is empty.
                if (students.length == 0 && page == 1) {
                    Toast.makeText(SearchStudentsContactActivity.this, "No students found.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }
        });
    }

    /**
     * Matches by pk rather than equals, so a fresh server object and a previously picked one count
     * as the same student.
     */
    private int indexOf(Student student) {
        for (int i = 0; i < selectedStudents.size(); i++) {
            if (selectedStudents.get(i).getPk() == student.getPk()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called by the adapter when a row is ticked or unticked. Adding a student already present, or
     * removing one that is absent, changes nothing, so the selection holds no duplicates.
     */
    @Override
    public void dataChanged(Student student) {
        int index = indexOf(student);
        if (student.isChecked() && index < 0) {
            selectedStudents.add(student);
        } else if (!student.isChecked() && index >= 0) {
            selectedStudents.remove(index);
        }
    }
}
