/*
 * Checks the password form on the device, then sends the old and new passwords with the user's
 * token. On success it shows the server's message, or a default one, and closes the screen.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * Changes the user's password: the old one, the new one and the new one again.
 */
public class ChangePasswordActivity extends BaseActivity {

    private TextInputEditText oldPassword;
    private TextInputEditText newPassword;
    private TextInputEditText confirmPassword;
    private TextInputLayout oldPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupGenericToolbar("Change Password");

        oldPassword = findViewById(R.id.old_password);
        newPassword = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_password);
        oldPasswordLayout = findViewById(R.id.old_password_layout);
        newPasswordLayout = findViewById(R.id.new_password_layout);
        confirmPasswordLayout = findViewById(R.id.confirm_password_layout);

        findViewById(R.id.change_password_button).setOnClickListener(v -> changePassword());
    }

    /**
     * All three errors are cleared first, and every check runs before the return. Empty old and
     * new fields are therefore both marked in a single attempt.
     */
    private void changePassword() {
        oldPasswordLayout.setError(null);
        newPasswordLayout.setError(null);
        confirmPasswordLayout.setError(null);
        // Passwords are not trimmed, so leading and trailing spaces count as characters.
        String oldValue = oldPassword.getText().toString();
        String newValue = newPassword.getText().toString();

        boolean cancel = false;
        if (TextUtils.isEmpty(oldValue)) {
            oldPasswordLayout.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (TextUtils.isEmpty(newValue)) {
            newPasswordLayout.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (!newValue.equals(confirmPassword.getText().toString())) {
            confirmPasswordLayout.setError("Passwords do not match");
            cancel = true;
        }
        if (cancel) {
            return;
        }

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.changePassword("mobile", user.getToken(), oldValue, newValue).enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject body = response.body();
                // The "message" field of the response is shown when present; otherwise a default
                // text is shown.
                Util.showToast(ChangePasswordActivity.this, body.has("message") ? body.get("message").getAsString() : "Password changed");
                finish();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }
}
