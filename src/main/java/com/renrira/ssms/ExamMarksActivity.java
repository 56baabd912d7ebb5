/*
 * Drives four dependent spinners (class, term, exam, subject), each filled from its own server
 * list, then fetches the marks for the chosen class, exam and subject and opens the upload screen
 * with them. onPostCreate starts the chain with the class list. load fills a spinner, and when an
 * item is picked it clears the later spinners and runs the next load with the pks picked so far.
 * Each spinner keeps its raw JSON array as its tag, which selected reads back by position when OK
 * is pressed. The term only narrows the exam list and is not sent with the marks request.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Exam marks: the staff member picks a class, an exam term, an exam and a subject; the students'
 * marks of that subject then open in the marks upload screen.
 */
public class ExamMarksActivity extends BaseActivity {

    /**
     * Kept in chain order; clearAfter depends on that order.
     */
    private Spinner classSpinner, termSpinner, examSpinner, subjectSpinner;
    private AppService service;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(title == null ? "Exam Result" : title);

        classSpinner = findViewById(R.id.class_spinner);
        termSpinner = findViewById(R.id.term_spinner);
        examSpinner = findViewById(R.id.exam_spinner);
        subjectSpinner = findViewById(R.id.subject_spinner);
        service = ServiceLoader.createService(AppService.class);
        user = Util.getUser(this);

        findViewById(R.id.ok_action).setOnClickListener(v -> fetchMarks());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Each lambda captures the object chosen at its own level. The term list needs the section
        // pk, the exam list needs the section and term pks, and the subject list needs the section
        // and exam pks. The subject spinner has no next step.
        load(service.examClasses("mobile", user.getToken()), classSpinner, section ->
                load(service.examTerms("mobile", user.getToken(), pk(section)), termSpinner, term ->
                        load(service.examSchedules("mobile", user.getToken(), pk(section), pk(term)), examSpinner, exam ->
                                load(service.examScheduleSubjects("mobile", user.getToken(), pk(section), pk(exam)), subjectSpinner, null))));
    }

    /**
     * Fills the spinner with the names of the list that the call gives; choosing one clears the
     * spinners after it and goes on to the next list.
     */
    private void load(Call<ZResponse> call, Spinner spinner, Consumer<JsonObject> onSelected) {
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonArray data) {
                showProgress(false);
                // Every item must carry a "name". The spinner shows these names in the same order
                // as the array's indexes.
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    names.add(data.get(i).getAsJsonObject().get("name").getAsString());
                }
                // The array stays on the spinner so that selected can map a position back to its
                // object and pk.
                spinner.setTag(data);
                spinner.setAdapter(new ArrayAdapter<>(ExamMarksActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                // An empty list still replaces the adapter, so the spinner shows nothing and the
                // toast explains why.
                if (data.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No data found.", Toast.LENGTH_SHORT).show();
                }
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A new pick first empties the later spinners, so a subject left over from
                        // an earlier exam cannot be sent with a new one.
                        clearAfter(spinner);
                        if (onSelected != null) {
                            onSelected.accept(data.get(position).getAsJsonObject());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    /**
     * Clears every spinner after the given one in chain order. For termSpinner (index 1) it clears
     * exam and subject; for subjectSpinner the loop does not run.
     */
    private void clearAfter(Spinner spinner) {
        Spinner[] spinners = {classSpinner, termSpinner, examSpinner, subjectSpinner};
        for (int i = Arrays.asList(spinners).indexOf(spinner) + 1; i < spinners.length; i++) {
            spinners[i].setTag(null);
            spinners[i].setAdapter(null);
        }
    }

    private static long pk(JsonObject object) {
        return object.get("pk").getAsLong();
    }

    /**
     * Returns the object at the current position, or null when the spinner was cleared, has no
     * selection (position -1), or the position is past the array's end.
     */
    private JsonObject selected(Spinner spinner) {
        JsonArray data = (JsonArray) spinner.getTag();
        int position = spinner.getSelectedItemPosition();
        return data == null || position < 0 || position >= data.size() ? null : data.get(position).getAsJsonObject();
    }

    private void fetchMarks() {
        JsonObject section = selected(classSpinner);
        JsonObject exam = selected(examSpinner);
        JsonObject subject = selected(subjectSpinner);
        // The term is not checked because it is not sent; changing it clears exam and subject,
        // which then fail this check.
        if (section == null || exam == null || subject == null) {
            Toast.makeText(this, "Select the class, exam and subject.", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(true);
        // The arguments go in the order section, subject, exam.
        service.examResult("mobile", user.getToken(), pk(section), pk(subject), pk(exam))
                .enqueue(new CallbackHandlerImpl<ExamResult[]>(this, true, true, ExamResult[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(ExamResult[] results) {
                        showProgress(false);
                        // A null or empty result stops here with a toast instead of opening an
                        // empty upload screen.
                        if (results == null || results.length == 0) {
                            Toast.makeText(getApplicationContext(), "No student found.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(ExamMarksActivity.this, UploadExamResultMarksActivity.class);
                        intent.putParcelableArrayListExtra("exam_list", new ArrayList<>(Arrays.asList(results)));
                        intent.putExtra("exam_pk", pk(exam));
                        intent.putExtra("section_pk", pk(section));
                        intent.putExtra("ClassName", section.get("name").getAsString());
                        // The heading joins the two names, e.g. "Mid Term - Maths".
                        intent.putExtra("TestName", exam.get("name").getAsString() + " - " + subject.get("name").getAsString());
                        intent.putExtra("MaxMarks", subject.get("max_marks").getAsDouble());
                        // A subject without "result_lock" counts as unlocked.
                        intent.putExtra("result_lock", subject.has("result_lock") && subject.get("result_lock").getAsBoolean());
                        startActivity(intent);
                    }
                });
    }
}
