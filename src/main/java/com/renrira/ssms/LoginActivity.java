/*
 * Reads the institute settings passed in, shows the institute's name and, when the settings allow
 * it, a guest button, then sends either the typed credentials or a guest request to the server.
 * Both requests share one callback path: on success the returned profile is tagged with the
 * settings string and stored, and the device info is updated. An unverified Person then goes to
 * OTPActivity in a fresh task; any other user goes to the main screen. The addAccount flag, fixed
 * in onCreate, travels with both the login request and the profile update.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DialogAskMobileNo;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Logs a staff member or a student (or a guest) in to the institute that "inst_settings" (the
 * institute code check's answer) names. With a user already logged in, the login adds an account.
 */
public class LoginActivity extends BaseActivity {

    private static final int USER_TYPE_STAFF = 1;
    private static final int USER_TYPE_STUDENT = 2;

    private String instSettings;
    private boolean addAccount;
    private TextInputEditText username;
    private TextInputEditText password;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private RadioGroup userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        instSettings = getIntent().getStringExtra("inst_settings");
        // Fixed once when the screen opens: a stored user means this login adds an account, which
        // also hides the guest button.
        addAccount = Util.getUser(this) != null;

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        usernameLayout = findViewById(R.id.username_layout);
        passwordLayout = findViewById(R.id.password_layout);
        userType = findViewById(R.id.user_type);

        // A null result is handled below, leaving no name shown and guest login off.
        JsonObject settings = Util.convert(instSettings, JsonObject.class);
        boolean guestLogin = false;
        if (settings != null) {
            if (settings.has("name")) {
                ((TextView) findViewById(R.id.school_name)).setText(settings.get("name").getAsString());
            }
            // A missing "guest_login" key counts as false, so only an explicit true shows the
            // button.
            guestLogin = settings.has("guest_login") && settings.get("guest_login").getAsBoolean();
        }

        View guestButton = findViewById(R.id.guest_login_button);
        guestButton.setVisibility(guestLogin && !addAccount ? View.VISIBLE : View.GONE);
        guestButton.setOnClickListener(v -> loginAsGuest());

        findViewById(R.id.login_button).setOnClickListener(v -> attemptLogin());
        findViewById(R.id.forgot_password).setOnClickListener(v -> new DialogAskMobileNo(this, this).showDialog());
    }

    private void attemptLogin() {
        usernameLayout.setError(null);
        passwordLayout.setError(null);
        // Only the username is trimmed; the password is sent exactly as typed, so surrounding
        // spaces count.
        String name = username.getText().toString().trim();
        String pass = password.getText().toString();

        // Both fields are checked before returning so both errors can show at once; the errors
        // cleared above stop old messages from lingering.
        boolean cancel = false;
        if (TextUtils.isEmpty(pass)) {
            passwordLayout.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (TextUtils.isEmpty(name)) {
            usernameLayout.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (cancel) {
            return;
        }

        // Any choice other than the student button, including none checked, sends the staff code
        // 1.
        int type = userType.getCheckedRadioButtonId() == R.id.student_type ? USER_TYPE_STUDENT : USER_TYPE_STAFF;
        AppService appService = ServiceLoader.createService(AppService.class);
        enqueue(appService.login("mobile", name, pass, addAccount, type));
    }

    private void loginAsGuest() {
        AppService appService = ServiceLoader.createService(AppService.class);
        enqueue(appService.loginAsGuest("mobile"));
    }

    private void enqueue(Call<ZResponse> call) {
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void success(JsonObject profile) {
                onLoggedIn(profile);
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ZResponse> response) {
            }
        });
    }

    private void onLoggedIn(JsonObject profile) {
        // Keeps the institute settings with the stored profile as the same string this screen
        // received.
        profile.addProperty("inst_settings", instSettings);
        Util.updateUserProfile(this, profile, addAccount);
        Util.updateDeviceInfo(this);

        // The user is read back after the update, so the check sees the profile just stored.
        User user = Util.getUser(this);
        if (user instanceof Person && !((Person) user).isVerified()) {
            Intent intent = new Intent(this, OTPActivity.class);
            // Clearing the task removes this screen and those beneath it, so Back cannot return to
            // login before verification.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Util.openMainActivity(this);
        }
    }
}
