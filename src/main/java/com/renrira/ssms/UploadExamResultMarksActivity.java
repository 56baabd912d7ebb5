/*
 * Lets a user review and upload exam marks for a list of students carried in the launching intent.
 * onCreate reads that list and a lock flag, then settingLayout builds the header, the marks list
 * and the Upload button, which is hidden when results are locked. Pressing Upload hides the
 * keyboard and runs validate over the rows through the adapter. If every row passes, the whole
 * list is posted as JSON; otherwise the first invalid row is redrawn and an error dialog is shown.
 * After a successful upload the activity returns RESULT_OK and finishes.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.UploadExamMarksAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadExamResultMarksActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ArrayList<ExamResult> examList;
    private UploadExamMarksAdapter uploadMarksAdapter;
    private double MaxMarks;
    private boolean uploadExamResult;
    /**
     * Index of the first row that failed the last failing validate pass; it starts at -1 and is
     * not cleared by a later passing check.
     */
    private int indexOfInvalidRow = -1;
    private TextView okButton, testName, textViewMarks;
    private long examPk, sectionPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_exam_result_marks);
        examList = getIntent().getParcelableArrayListExtra("exam_list");
        // The lock flag defaults to false when the extra is missing, so uploading is allowed
        // unless the caller explicitly locks results.
        uploadExamResult = !getIntent().getBooleanExtra("result_lock", false);
        settingLayout();
    }

    private void dismissKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            view.clearFocus();
        }
    }

    private void settingLayout() {
        setupGenericToolbar("Upload Exam Result");
        textViewMarks = findViewById(R.id.marks_from);
        testName = findViewById(R.id.test_name);
        okButton = findViewById(R.id.ok_action);
        View headerLayout = findViewById(R.id.list_header);
        // With no minimum fraction digits and no grouping, 45.0 displays as 45 and 1250 displays
        // as 1250, not 1,250.
        DecimalFormat marksFormat = new DecimalFormat();
        marksFormat.setMinimumFractionDigits(0);
        marksFormat.setGroupingUsed(false);

        okButton.setText("Upload");

        if (uploadExamResult) {
            okButton.setOnClickListener(v -> {
                dismissKeyboard();
                if (validate()) {
                    uploadResult();
                } else {
                    // The range check also covers an empty list: validate then returns false
                    // without setting the index, so with the index still at -1 no dialog appears.
                    if (indexOfInvalidRow >= 0 && indexOfInvalidRow < examList.size()) {
                        // Posting the refresh to a Handler rebinds the invalid row on a later pass
                        // of the main looper, after the click handling has finished.
                        new Handler().post(() -> uploadMarksAdapter.notifyItemChanged(indexOfInvalidRow));
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
                        dialogBuilder.setTitle("Error");
                        dialogBuilder.setMessage("Some marks fields are invalid");
                        dialogBuilder.setNegativeButton("OK", (dialog, which) -> dialog.dismiss());
                        dialogBuilder.show();
                    }
                }
            });
        } else {
            okButton.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // Both keys fall back to 0 when missing and are copied unchanged into the upload body.
        examPk = intent.getLongExtra("exam_pk", 0L);
        sectionPk = intent.getLongExtra("section_pk", 0L);
        testName.setText(intent.getStringExtra("ClassName") + " (" + intent.getStringExtra("TestName") + ")");
        // The same ceiling goes to the adapter and to every validity check. The label prints it as
        // a double, so 100 shows as Marks (100.0).
        MaxMarks = intent.getDoubleExtra("MaxMarks", 0);
        textViewMarks.setText("Marks (" + MaxMarks + ")");
        recyclerView = findViewById(R.id.test_marks_list_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // Pad the list by the header's height so the first row is not hidden under it
        headerLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        recyclerView.setPadding(0, headerLayout.getMeasuredHeight(), 0, 0);
        uploadMarksAdapter = new UploadExamMarksAdapter(this, examList, MaxMarks, uploadExamResult, marksFormat);
        recyclerView.setAdapter(uploadMarksAdapter);
    }

    /**
     * Checks rows in order and stops at the first one the adapter rejects, recording its index.
     * Because the result starts as false, an empty list counts as invalid.
     */
    private boolean validate() {
        boolean isValid = false;
        for (int i = 0; i < examList.size(); i++) {
            ExamResult examResult = examList.get(i);
            isValid = uploadMarksAdapter.isExamResultValid(examResult, MaxMarks);
            if (!isValid) {
                indexOfInvalidRow = i;
                break;
            }
        }
        return isValid;
    }

    /**
     * Builds one JSON string of the form {exam_pk, section_pk, exam_result: [{marks, status,
     * student_pk, pk}, ...]} and sends it in a single request.
     */
    private void uploadResult() {
        JSONObject uploadObject = new JSONObject();

        try {
            uploadObject.put("exam_pk", examPk);
            uploadObject.put("section_pk", sectionPk);
            JSONArray examResultJsonArray = new JSONArray();
            for (int i = 0; i < examList.size(); i++) {
                JSONObject examResultJsonObject = new JSONObject();
                ExamResult object = examList.get(i);
                // If converting the marks throws, the exception is logged and that row is sent
                // without a marks key, while its other fields and the remaining rows are still
                // included.
                try {
                    examResultJsonObject.put("marks", Double.valueOf(object.getMarks()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                examResultJsonObject.put("status", object.getStatus());
                examResultJsonObject.put("student_pk", object.getStudent_pk());
                examResultJsonObject.put("pk", object.getPk());
                examResultJsonArray.put(examResultJsonObject);
            }
            uploadObject.put("exam_result", examResultJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        Call<JsonObject> call = ServiceLoader.createService(AppService.class).uploadExamResult("mobile", user.getToken(), uploadObject.toString());
        showProgress(true);
        // All three callbacks clear the progress indicator. Only success closes the screen, so
        // after a failure the entered marks stay in place and the user can try again.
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
                Toast.makeText(UploadExamResultMarksActivity.this.getApplicationContext(), "Result Uploaded Successfully", Toast.LENGTH_LONG).show();
                // RESULT_OK lets the launching screen know that the marks were stored.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
