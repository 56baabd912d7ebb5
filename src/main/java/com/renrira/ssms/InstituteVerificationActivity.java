/*
 * Checks an institute code typed by the user and, when the server accepts it, opens the login
 * screen with the server's reply. verify clears the old error, rejects an empty code on the field,
 * and then sends the code. On success this screen is finished, so it is gone from the back stack.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import retrofit2.Response;

/**
 * Asks for the institute's code (where the app is not made for one institute) and checks it with
 * the server; the login screen then opens with the institute's settings.
 */
public class InstituteVerificationActivity extends BaseActivity {

    private TextInputEditText instituteCode;
    private TextInputLayout instituteCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_verification);

        instituteCode = findViewById(R.id.institute_code);
        instituteCodeLayout = findViewById(R.id.institute_code_layout);
        findViewById(R.id.verify_button).setOnClickListener(v -> verify());
    }

    private void verify() {
        // Removes any earlier error before checking again.
        instituteCodeLayout.setError(null);
        String code = instituteCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // A blank or all-space code stops here, because the code is trimmed first.
            instituteCodeLayout.setError(getString(R.string.error_field_required));
            return;
        }
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.verifySchoolCode("mobile", code).enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                Intent intent = new Intent(InstituteVerificationActivity.this, LoginActivity.class);
                // Clearing the task means back from login does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The whole JSON body is passed as a string for the login screen to read.
                intent.putExtra("inst_settings", response.body().toString());
                startActivity(intent);
                finish();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
            }

            // Both failure hooks do nothing, so the user stays on this screen and can try again.
            @Override
            protected void failure(Throwable t) {
            }
        });
    }
}
