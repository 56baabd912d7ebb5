/*
 * Verifies the current user's mobile number with a one-time code. The verify button checks that
 * the field is not empty, then sends the code with the user's token. On success, the stored
 * profile gets "verified" set to true and is saved before the main activity opens. The resend link
 * asks the server for a new code and shows the server's "message" when one comes back. Both
 * requests use DataCallback with its second argument set to true.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * A user whose mobile number is not verified yet enters the one-time password that the server
 * sent; once it is verified the main screen opens.
 */
public class OTPActivity extends BaseActivity {

    private TextInputEditText otp;
    private TextInputLayout otpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setupGenericToolbar("Verify Mobile Number", true, false);

        // The cast requires Util.getUser to return a Person, which is needed for getMobile. The
        // same object then serves both buttons.
        Person user = (Person) Util.getUser(this);
        otp = findViewById(R.id.otp);
        otpLayout = findViewById(R.id.otp_layout);
        ((TextView) findViewById(R.id.otp_message)).setText(String.format("Enter the OTP sent to %s", user.getMobile()));

        findViewById(R.id.verify_button).setOnClickListener(v -> verify(user));
        findViewById(R.id.resend_otp).setOnClickListener(v -> resend(user));
    }

    private void verify(User user) {
        // Clears any earlier error first, so a corrected entry no longer shows the old message.
        otpLayout.setError(null);
        // The code is trimmed, so a field holding only spaces counts as empty and sends no
        // request.
        String code = otp.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            otpLayout.setError(getString(R.string.error_field_required));
            return;
        }
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.verifyOTP("mobile", user.getToken(), code).enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                // The stored profile JSON is updated locally, so later reads of the current user
                // see it as verified.
                JsonObject profile = Util.getCurrentUser(OTPActivity.this);
                profile.addProperty("verified", true);
                Util.updateUserProfile(OTPActivity.this, profile, false);
                // Opens only after the profile has been saved with the new flag.
                Util.openMainActivity(OTPActivity.this);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }

    private void resend(User user) {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.resendOtp("mobile", user.getToken()).enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject body = response.body();
                // The toast is shown only when the reply includes a "message" field.
                if (body.has("message")) {
                    Util.showToast(OTPActivity.this, body.get("message").getAsString());
                }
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
