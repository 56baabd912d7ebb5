/*
 * Lists the students of one test and, in upload mode, lets the user enter marks and send them
 * back. onCreate reads the mode flag, then settingLayout wires the header and OK button, builds
 * the adapter over weeklyTestResults and fetches the rows for testPk. An OK click hides the
 * keyboard and runs validate, then either calls uploadResult or redraws the first bad row and
 * shows an error dialog. weeklyTestResults is the one list used by the fetch, the adapter,
 * validation and the upload payload.
 */
package com.renrira.ssms;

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
import com.renrira.ssms.adapters.UploadMarksAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.WeeklyTestResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadMarksActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Highest mark a row may hold, from the "MaxMarks" extra (0 when absent); it is used for the
     * header label, the adapter and each validation check.
     */
    private double MaxMarks;
    private UploadMarksAdapter uploadMarksAdapter;
    //Data Fields
    private int indexOfInvalidRow = -1;
    private List<WeeklyTestResult> weeklyTestResults; //List of all the items that will be displayed in list below the header
    private TextView textViewMarks, testName,okButton;
    private int testPk;
    /**
     * True when marks can be entered and sent; false makes the screen read-only and hides the OK
     * button.
     */
    private boolean uploadClassTestResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_marks);
        weeklyTestResults = new ArrayList<>();
        // A missing extra defaults to true, so upload mode is on unless the caller turns it off.
        uploadClassTestResult = getIntent().getBooleanExtra("upload_class_test_result",true);
        settingLayout();
    }

    /**
     * Clears focus first and hides the keyboard in a posted task, so the hide runs after the focus
     * change is processed; nothing happens when no view has focus.
     */
    private void dismissKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            view.post(()->{
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if(imm!=null) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            });
        }
    }

    private void settingLayout() {
        // Setting up the list heading and the OK button
        setupGenericToolbar("Upload Result");
        textViewMarks = findViewById(R.id.marks_from);
        testName = findViewById(R.id.test_name);
        okButton = findViewById(R.id.ok_action);
        View listHeader = findViewById(R.id.list_header);
        // The OK listener is attached only in upload mode, so a read-only screen can never trigger
        // validate or uploadResult.
        if (uploadClassTestResult) {
            okButton.setOnClickListener(view -> {
                dismissKeyboard();
                boolean validInput = validate();
                if (validInput) {
                    uploadResult();
                } else {
                    // The range check keeps the dialog and redraw from running when validate
                    // failed without setting an index, as with an empty list where
                    // indexOfInvalidRow can still be -1.
                    if (indexOfInvalidRow >= 0 && indexOfInvalidRow < weeklyTestResults.size()) {
                        // Sending notification to specific row at index in RecyclerView
                        Handler handler = new Handler();
                        // Posting defers the redraw of the bad row to a later pass of the current
                        // thread's message queue, after the click handler has returned.
                        handler.post(() -> uploadMarksAdapter.notifyItemChanged(indexOfInvalidRow));

                        // Showing Alert Dialog Box
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                        builder.setTitle("Error");
                        builder.setMessage("Some marks fields are invalid");
                        builder.setNegativeButton("OK", (dialogInterface, i1) -> {dialogInterface.dismiss();});
                        builder.show();
                    }
                }
            });
        } else{
            //Removing the button as we are not going to user it
            okButton.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // A missing "pk" extra gives 0, which is still sent as the test id in both the fetch and
        // the upload.
        testPk = intent.getIntExtra("pk",0);
        testName.setText(intent.getStringExtra("ClassName") + " (" + intent.getStringExtra("TestName") + ")");
        MaxMarks = intent.getDoubleExtra("MaxMarks", 0);
        // The double is appended as is, so a MaxMarks of 25 shows as "Marks (25.0)".
        textViewMarks.setText("Marks" + " (" + MaxMarks + ")");
        recyclerView = findViewById(R.id.test_marks_list_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        uploadMarksAdapter = new UploadMarksAdapter(this,weeklyTestResults, MaxMarks, uploadClassTestResult);
        // Measuring with both specs 0 (unspecified) yields the header's natural height, which
        // becomes the list's top padding so the first row starts below the header.
        listHeader.measure(0, 0);
        recyclerView.setPadding(0, listHeader.getMeasuredHeight(), 0, 0);
        recyclerView.setAdapter(uploadMarksAdapter);
        // Now making Retrofit Api Call
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // Rows are loaded only after the adapter is attached; on success they are appended to
        // weeklyTestResults, the list handed to the adapter's constructor.
        Call<ResponseBody> call = appService.weeklyTestResult("mobile", user.getToken(),testPk);
        call.enqueue(new CallbackHandler<WeeklyTestResult[]>(/* context= */this, true, WeeklyTestResult[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(WeeklyTestResult[] result) {
                showProgress(false);
                // Rows are appended, not replaced; settingLayout runs once from onCreate, so the
                // list starts empty.
                weeklyTestResults.addAll(Arrays.asList(result));
                uploadMarksAdapter.notifyDataSetChanged();
            }
        });
    }

    // Validating all the Fields
    private boolean validate() {
        // Starts false, so an empty list never enters the loop and is reported invalid without
        // setting indexOfInvalidRow.
        boolean validInput = false;
        for (int index = 0; index < weeklyTestResults.size(); index++) {
            WeeklyTestResult weeklyTestResult = weeklyTestResults.get(index);
            validInput = uploadMarksAdapter.isWeeklyTestResultValid(weeklyTestResult, MaxMarks);
            // Stops at the first invalid row, so only that row's index is kept; for example, rows
            // 2 and 5 both bad gives index 2.
            if (!validInput) {
                indexOfInvalidRow = index;
                break;
            }
        }
        return validInput;
    }

    private void uploadResult(){
        // Builds {"test_pk": testPk, "student_array": [{"marks", "status", "student_pk", "pk"},
        // …]} with one object per row, in list order.
        JSONObject json = new JSONObject();
        try {
            json.put("test_pk",testPk);
            JSONArray studentsArray = new JSONArray();

            for (int i = 0; i < weeklyTestResults.size(); i++) {
                JSONObject studentJson = new JSONObject();

                WeeklyTestResult studentWeeklyTestResult = weeklyTestResults.get(i);
                studentJson.put("marks", studentWeeklyTestResult.getMarks());
                studentJson.put("status", studentWeeklyTestResult.getStatus());
                studentJson.put("student_pk", studentWeeklyTestResult.getStudent_pk());
                studentJson.put("pk", studentWeeklyTestResult.getPk());
                studentsArray.put(studentJson);
            }
            json.put("student_array", studentsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = appService.uploadWeeklyTestResult("mobile", user.getToken(), json.toString());
        showProgress(true);
        // Both failure paths only hide the progress, leaving the screen open with the entered
        // marks so the user can press OK again.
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
                Toast.makeText(getApplicationContext(), "Result Uploaded Successfully", Toast.LENGTH_LONG).show();
                // RESULT_OK tells the caller the upload succeeded before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
