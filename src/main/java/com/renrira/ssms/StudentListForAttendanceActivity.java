/*
 * Lists the students of a class section chosen from a spinner, page by page, and opens an
 * attendance screen for a tapped student. Loading the class sections fills the spinner, and each
 * selection clears the list and fetches from offset zero; scrolling fetches further pages using
 * the shared page, pageSize and hasMoreData fields. A load generation counter rises with each
 * fresh load inside fetchData, so replies from before the latest fresh load are discarded.
 * Returning from the attendance screen or restarting the activity reloads the list from the first
 * page.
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
import com.renrira.ssms.adapters.StudentListForAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentListForAttendanceActivity extends BaseActivity {
    private Spinner spinner;
    /**
     * Rows per request; page 1 with a size of 10 asks for rows 10 to 19.
     */
    int pageSize = 10;
    /**
     * Next page index; fetchData uses it for the offset and then raises it before the reply comes
     * back.
     */
    int page = 0;
    /**
     * Recomputed on each non-empty success; scroll loads only run while it is true.
     */
    boolean hasMoreData = true;
    private StudentListForAttendanceAdapter studentListAdapter;
    /**
     * Read from the options and forwarded only to the search screen.
     */
    private boolean editable;
    /**
     * Raised only by fresh loads, meaning fetchData called with true; scroll loads reuse the
     * current value, so their replies are kept unless a fresh load started since.
     */
    private int loadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_list);
        setupGenericToolbar("STUDENTS");
        setupDrawer();

        // The "options" extra is JSON text; when it converts to null editable keeps its default of
        // false.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);

        if (options != null) {

            JsonElement editable        = options.get("editable");
            JsonElement showCredential  = options.get("show_credential");

            if (editable != null) {
                this.editable = editable.getAsBoolean();
            }

            if(showCredential != null) {
                showCredential.getAsBoolean();
            }
        }

        spinner = findViewById(R.id.class_section);

        StickyListHeadersListView student_list = findViewById(R.id.student_list);
        student_list.setFitsSystemWindows(true);

        student_list.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped Student supplies name, image and class name, sent along with the row id
            // as student_pk.
            Student student = (Student) parent.getItemAtPosition(position);

            Intent intent = new Intent(StudentListForAttendanceActivity.this, StudentAttendanceActivity.class);
            intent.putExtra("student_pk", id);
            intent.putExtra("student_name", student.getName());
            intent.putExtra("student_image", student.getImage());
            intent.putExtra("student_class", student.getClassName());
            startActivityForResult(intent, 203);
        });

        // The attendance adapter starts empty and is filled by fetchData.
        studentListAdapter = new StudentListForAttendanceAdapter(this, new ArrayList<>());
        student_list.setAdapter(studentListAdapter);


        // Scroll loads pass false, so they neither show progress nor raise loadGeneration.
        student_list.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int firstVisibleItemIndex, int totalItemCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // No counter is bumped here; the fetchData(true) call below raises loadGeneration,
                // which drops replies for the previous section.
                studentListAdapter.clear();
                studentListAdapter.notifyDataSetChanged();
                page = 0;
                hasMoreData = true;
                fetchData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        TextView searchView = findViewById(R.id.search_view);
        searchView.setOnClickListener(v -> {
            // Search is opened with contact and credential display off and
            // student_list_for_profile false.
            Intent intent = new Intent(getBaseContext(), SearchStudentActivity.class);

            intent.putExtra("show_contact", false);
            intent.putExtra("editable", editable);
            intent.putExtra("student_list_for_profile", false);
            intent.putExtra("show_credential", false);

            startActivity(intent);
        });
        // The first student fetch follows from the spinner selection once the sections arrive.
        loadClassSections();
    }

    /**
     * Any result from a screen opened here, whatever its code, reloads the list from the first
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        studentListAdapter.clear();
        studentListAdapter.notifyDataSetChanged();
        page = 0;
        pageSize = 10;
        hasMoreData = true;
        fetchData(true);
    }

    @Override
    protected void onRestart() {
        // Resets paging to its start values and fetches the first page again; the fresh load
        // raises loadGeneration inside fetchData.
        super.onRestart();
        studentListAdapter.clear();
        studentListAdapter.notifyDataSetChanged();
        page = 0;
        pageSize = 10;
        hasMoreData = true;
        fetchData(true);
    }


    private void loadClassSections() {
        showProgress(true);

        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // The sections are decoded as a ClassSection array; either failure only hides the progress
        // indicator, leaving the spinner empty.
        Call<ResponseBody> call = appService.classSections("mobile", user.getToken());

        call.enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);

            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(ClassSection[] classSections) {
                showProgress(false);

                // getItemId returns the section pk, so the spinner's selected item id can be sent
                // directly as class_pk.
                ArrayAdapter<ClassSection> adapter = new ArrayAdapter<ClassSection>(StudentListForAttendanceActivity.this, android.R.layout.simple_spinner_item, classSections) {
                    @Override
                    public long getItemId(int position) {
                        return classSections[position].getPk();
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting a non-empty adapter makes the spinner select its first section and run
                // onItemSelected, which loads the students.
                spinner.setAdapter(adapter);

            }
        });
    }


    /**
     * Requests the page at offset page times pageSize for the selected section and appends it;
     * true marks a fresh load, which shows progress and starts a new generation.
     */
    private void fetchData(boolean showProgress){
        User          user       = Util.getUser(this);
        AppService    appService = ServiceLoader.createService(AppService.class);
        String        token      = user != null ? user.getToken(): null;
        long          class_pk   = spinner.getSelectedItemId();
        // The offset is taken before page is raised, so a reset to 0 requests offset 0.
        Call<ResponseBody> call  = appService.students("mobile", token, class_pk, page * pageSize, pageSize, null);

        page++;
        if(showProgress){
            // Raised before the value is captured below, so this request belongs to the new
            // generation and all earlier ones become stale.
            loadGeneration++;
            showProgress(true);
        }
        final int generation = loadGeneration;

        call.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {

            @Override
            protected void failure(Throwable t) {
                if(showProgress){
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if(showProgress){
                    showProgress(false);
                }
            }

            @Override
            protected void success(Student[] students) {
                if(showProgress){
                    showProgress(false);
                }

                // Runs after hiding the progress indicator, so stale replies still clear it.
                if(generation != loadGeneration){
                    return;
                }

                if(students != null && students.length > 0){
                    studentListAdapter.addAll(Arrays.asList(students));
                    studentListAdapter.notifyDataSetChanged();
                    // A full page of 10 keeps paging on; a shorter page such as 6 stops scroll
                    // loads.
                    hasMoreData = pageSize == students.length;
                }
                else{
                    // The notice appears only when the empty reply answers the first request after
                    // a reset, when page has just become 1.
                    if(page == 1) {
                        Toast.makeText(getApplicationContext(), "No students found.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

}
