package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Edits a student's profile (the student's pk comes as "SID"); answers 203 with the student's
 * pk, name, mobile and father's name once the server has saved it.
 */
public class EditStudentProfileActivity extends BaseActivity {
    private TextView name;
    private TextView fatherSalutation;
    private TextView fatherName;
    private TextView motherName;
    private TextView dob;
    private TextView email;
    private TextView mobile;
    private TextView address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_profile);
        setupGenericToolbar("Edit Student Profile");

        long studentId = getIntent().getLongExtra("SID", -1);

        name = findViewById(R.id.name);
        fatherSalutation = findViewById(R.id.father_salutation);
        fatherName = findViewById(R.id.father_name);
        motherName = findViewById(R.id.mother_name);
        dob = findViewById(R.id.dob);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.phone_no);
        address = findViewById(R.id.address);

        Calendar dobCalendar = Calendar.getInstance();
        findViewById(R.id.dob_icon).setOnClickListener(v ->
                new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
                    dobCalendar.set(year, monthOfYear, dayOfMonth);
                    dob.setText(Util.formatDate(dobCalendar.getTime(), "yyyy-MM-dd"));
                }, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH)).show()
        );

        TextView editAction = findViewById(R.id.ok_action);
        editAction.setText(R.string.save);
        editAction.setOnClickListener(v -> {
            if (validate()) {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("pk", studentId);
                    payload.put("name", name.getText().toString().trim());
                    payload.put("father_salutation", fatherSalutation.getText().toString().trim());
                    payload.put("father_name", fatherName.getText().toString().trim());
                    payload.put("mother_name", motherName.getText().toString().trim());
                    payload.put("dob", dob.getText().toString().trim());
                    payload.put("email", email.getText().toString().trim());
                    payload.put("mobile", mobile.getText().toString().trim());
                    payload.put("address", address.getText().toString().trim());
                } catch (JSONException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                User user = Util.getUser(getBaseContext());
                Call<JsonObject> call = ServiceLoader.createService(AppService.class).updateStudentProfile("mobile", user.getToken(), payload.toString());
                showProgress(true);
                call.enqueue(new DataCallback<JsonObject>(this) {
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
                        Intent data = new Intent();
                        data.putExtra("pk", studentId);
                        data.putExtra("name", name.getText().toString().trim());
                        data.putExtra("mobile", mobile.getText().toString().trim());
                        data.putExtra("father_name", fatherName.getText().toString().trim());
                        setResult(203, data);
                        finish();
                    }
                });
            }
        });

        User user = Util.getUser(getBaseContext());
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).studentProfile("mobile", user.getToken(), studentId);
        showProgress(true);
        call.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {
            @Override
            protected void success(StudentProfile student) {
                showProgress(false);
                name.setText(student.getName());
                fatherSalutation.setText(student.getFather_salutation());
                fatherName.setText(student.getFather_name());
                motherName.setText(student.getMother_name());
                dob.setText(student.getDob());
                email.setText(student.getEmail());
                mobile.setText(student.getMobile());
                address.setText(student.getAddress());
                if (!TextUtils.isEmpty(student.getDob())) {
                    dobCalendar.setTime(Util.convertToDate(student.getDob()));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean validate() {
        name.setError(null);
        fatherName.setError(null);
        mobile.setError(null);
        email.setError(null);
        dob.setError(null);

        String emailId = email.getText().toString().trim();
        String mobileNo = mobile.getText().toString().trim();

        View focusView = null;
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            name.setError(getString(R.string.error_field_required));
            focusView = name;
        }
        if (TextUtils.isEmpty(fatherName.getText().toString().trim())) {
            fatherName.setError(getString(R.string.error_field_required));
            focusView = fatherName;
        }
        if (TextUtils.isEmpty(mobileNo)) {
            mobile.setError(getString(R.string.error_field_required));
            focusView = mobile;
        } else if (!EditStaffActivity.validateMobile(mobileNo)) {
            mobile.setError("Not a Valid Mobile Number");
            focusView = mobile;
        }
        if (TextUtils.isEmpty(dob.getText().toString().trim())) {
            dob.setError(getString(R.string.error_field_required));
            focusView = dob;
        }
        if (!TextUtils.isEmpty(emailId) && (!emailId.contains("@") || !emailId.contains("."))) {
            email.setError("Not a Valid Email");
            focusView = email;
        }

        if (focusView != null) {
            focusView.requestFocus();
        }
        return focusView == null;
    }
}
