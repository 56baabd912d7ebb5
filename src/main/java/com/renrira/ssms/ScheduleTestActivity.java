/*
 * Form for creating a class test for one section and subject, or for editing one the caller passes
 * in. The caller supplies the subject list, current subject and class through intent extras, plus
 * the existing test in edit mode. loadingAndSettingData reads these into fields and fills the
 * form. Taps pick a date, pick a subject from a dialog, or submit. Submitting validates the
 * required fields and posts the form as JSON; on success it returns RESULT_OK and closes.
 */
package com.renrira.ssms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.WeeklyTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ScheduleTestActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewClass, textViewSubject, textViewDate, okAction;
    private LinearLayout linearLayoutDate, linearLayoutSubjects;
    private EditText editTextTestName, editTextMaxMarks, editTextDescription;
    /**
     * subjects and options are filled by the same loop in the same order, so index which in the
     * dialog names subjects.get(which).
     */
    private ArrayList<Subject> subjects;
    /**
     * Primary key of the chosen subject; it stays 0 if no subject matched the intent's current
     * subject and none was picked.
     */
    private long currentSubjectPk;
    private boolean editMode = false;
    /**
     * Set only in edit mode; 0 means a new test, and uploadData then sends no pk.
     */
    private int weeklyTestPk;
    private CharSequence[] options;
    /**
     * Holds the last picked date, so the picker reopens on it; it starts at today.
     */
    private Calendar fromDateInstance;
    private long classPk;
    private boolean check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_test);
        fromDateInstance = Calendar.getInstance();
        editTextTestName = findViewById(R.id.test_name);
        textViewDate = findViewById(R.id.test_date);
        linearLayoutDate = findViewById(R.id.test_date_layout);
        textViewClass = findViewById(R.id.class_name);
        linearLayoutSubjects = findViewById(R.id.subjects_layout);
        textViewSubject = findViewById(R.id.subject_name);
        editTextMaxMarks = findViewById(R.id.max_marks);
        editTextDescription = findViewById(R.id.description);
        okAction = findViewById(R.id.ok_action);

        loadingAndSettingData();

        linearLayoutDate.setOnClickListener(this);
        linearLayoutSubjects.setOnClickListener(this);
        okAction.setOnClickListener(this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.test_date_layout) {
            // The picker opens on fromDateInstance. The chosen year, month and day are written
            // back into it and shown as yyyy-MM-dd, the same text later sent as test_date.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view, year, month, dayOfMonth) -> {
                        fromDateInstance.set(Calendar.YEAR, year);
                        fromDateInstance.set(Calendar.MONTH, month);
                        fromDateInstance.set(Calendar.DATE, dayOfMonth);
                        Date toDate = fromDateInstance.getTime();
                        textViewDate.setText(Util.formatDate(toDate, "yyyy-MM-dd"));
                    }, fromDateInstance.get(Calendar.YEAR), fromDateInstance.get(Calendar.MONTH),
                    fromDateInstance.get(Calendar.DATE));
            datePickerDialog.show();
        } else if (id == R.id.subjects_layout) {
            popUpSubjectDialog();
        } else if (id == R.id.ok_action && validate()) {
            uploadData();
        }
    }

    /**
     * Only test name and max marks are required; description, date and subject are not checked
     * here.
     */
    private boolean validate() {
        boolean cancel = false;
        View focusView = null;

        // Clears errors from an earlier attempt so that only fields still empty are marked.
        editTextMaxMarks.setError(null);
        editTextTestName.setError(null);
        String max_marks = editTextMaxMarks.getText().toString();
        String test_name = editTextTestName.getText().toString();

        if (TextUtils.isEmpty(test_name)) {
            editTextTestName.setError(getString(R.string.error_field_required));
            focusView = editTextTestName;
            cancel = true;
        }
        if (TextUtils.isEmpty(max_marks)) {
            editTextMaxMarks.setError(getString(R.string.error_field_required));
            // When both fields are empty, focusView is already the test name and stays on it;
            // focus moves to max marks only when that field alone is empty.
            focusView = focusView == null ? editTextMaxMarks : editTextTestName;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    private void uploadData() {
        JSONObject testData = new JSONObject();
        try {
            // Field texts go in as entered, so max marks is not parsed to a number here.
            testData.put("test_date", textViewDate.getText());
            testData.put("section_pk", classPk);
            testData.put("subject_pk", currentSubjectPk);
            testData.put("max_marks", editTextMaxMarks.getText());
            testData.put("description", editTextDescription.getText());
            testData.put("test_name", editTextTestName.getText());
            String s = Integer.toString(weeklyTestPk);
            // pk is added only when weeklyTestPk is nonzero, which happens only in edit mode, so a
            // new test carries no pk.
            if (!s.equals(null) && !s.equals("") && !s.equals("0")) {
                testData.put("pk", weeklyTestPk);
            }

        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and the request still goes out with
            // the fields added so far.
            e.printStackTrace();
        }

        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // The whole object travels as one JSON string argument rather than as separate fields.
        Call<JsonObject> call = appService.addWeeklyTest("mobile", user.getToken(), testData.toString());
        showProgress(true);
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);
                // RESULT_OK tells the starting activity the test was saved; both failure paths
                // leave the form open for another try.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void popUpSubjectDialog() {

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setTitle("Select Subject");
        dialogBuilder.setItems(options, (dialog, which) -> {
            textViewSubject.setText(options[which]);
            setCurrentSubjectPk(which);
        });
        dialogBuilder.show();
    }

    private void setCurrentSubjectPk(int which) {
        // The pk changes only when the picked label matches the subject at the same index;
        // otherwise the previous pk stays.
        if (options[which].equals(subjects.get(which).getName())) {
            currentSubjectPk = subjects.get(which).getPk();
        }
    }

    private void loadingAndSettingData() {
        Intent intent = getIntent();
        String subjectName = intent.getStringExtra("CurrentSubject");
        subjects = intent.getParcelableArrayListExtra("Subjects");
        List<String> subjectList = new ArrayList<>();
        // If several names match the current subject ignoring case, the last one's pk wins.
        for (Subject subject : subjects) {
            subjectList.add(subject.getName());
            if (subject.getName().equalsIgnoreCase(subjectName)) {
                currentSubjectPk = subject.getPk();
            }
        }
        options = subjectList.toArray(new CharSequence[0]);
        textViewSubject.setText(subjectName);
        String sectionName = intent.getStringExtra("CurrentClass");
        textViewClass.setText(sectionName);
        // Defaults to 0 when the caller passes no class key.
        classPk = intent.getLongExtra("ClassPk", 0);
        editMode = intent.getBooleanExtra("EditMode", false);
        if (editMode) {
            WeeklyTest weeklyTest = intent.getParcelableExtra("SelectedWeeklyTest");
            Calendar date = Calendar.getInstance();
            Calendar monthCal = Calendar.getInstance();

            try {
                // The test stores its month as an English abbreviation, so "Mar" parses to a date
                // whose MONTH field is 2; on a ParseException monthCal keeps the current month.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
                monthCal.setTime(sdf.parse(weeklyTest.getMonth()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Year and day are stored as strings and parsed here; a non-numeric value throws
            // NumberFormatException.
            date.set(Calendar.YEAR, Integer.parseInt(weeklyTest.getYear()));
            date.set(Calendar.MONTH, monthCal.get(Calendar.MONTH));
            date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(weeklyTest.getDay()));
            textViewDate.setText(Util.formatDate(date.getTime(), "yyyy-MM-dd"));
            editTextTestName.setText(weeklyTest.getName());
            // Strips a two-decimal suffix, so "50.00" shows as "50", while "50.50" stays
            // unchanged.
            editTextMaxMarks.setText(weeklyTest.getMax_marks().replace(".00", ""));
            editTextDescription.setText(weeklyTest.getDescription());
            setupGenericToolbar("Edit Class Test");
            weeklyTestPk = weeklyTest.getPk();
        } else if (!editMode) {
            // A new test starts with today's date filled in.
            textViewDate.setText(Util.formatDate(new Date(), "yyyy-MM-dd"));
            setupGenericToolbar("Scheduled Test");
        }
    }


}
