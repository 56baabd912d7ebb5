/*
 * Launch screen that sets up crash reporting and requests four runtime permissions when a checked
 * one is missing. After a two-second delay it decides where to send the user. A stored user whose
 * institute settings parse gets application data refreshed from the server, then opens the guest
 * or main screen; an unverified Person goes to OTP entry instead. When the stored user is missing,
 * the backward-compatibility step returned true, or settings do not parse, it verifies the
 * configured institute code and continues to login, the main screen or institute verification,
 * depending on the ask_for_institute_id resource. Each path finishes this activity, whether a next
 * screen was started or a request failed.
 */
package com.renrira.ssms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.JsonObject;
import com.renrira.ssms.common.model.Guest;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.guest.GuestMainActivity;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Result of Util.maintainBackwardCompatibility, taken once in onCreate and read after the
     * delay to pick the login-handling path.
     */
    boolean maintainedBackwordCompatible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is registered first so the user fields set below attach to its reports.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(
                        new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build()
                )
                .build();

        Fabric.with(this, crashlyticsKit);

        maintainedBackwordCompatible = Util.maintainBackwardCompatibility(this);

        User user = Util.getUser(this);

        // Each user field is sent only when present; the email serves both as identifier and as
        // email.
        if (user != null) {
            if (user.getEmail() != null) {
                Crashlytics.setUserIdentifier(user.getEmail());
            }
            if (user.getName() != null) {
                Crashlytics.setUserName(user.getName());
            }
            if (user.getEmail() != null) {
                Crashlytics.setUserEmail(user.getEmail());
            }

            if (user.getSchool() != null && user.getSchool().getName() != null) {
                Crashlytics.setString("School", user.getSchool().getName());
            }


            if (user.getRole() != null) {
                Crashlytics.setString("Role", user.getRole());
            }
        }

        setContentView(R.layout.activity_splash_screen);

        boolean permissionGranted = true;

        // Below Jelly Bean only the camera permission is checked, but the request below still
        // lists all four.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionGranted = permissionGranted && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

            permissionGranted = permissionGranted && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            permissionGranted = permissionGranted && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        // The camera permission is checked regardless of the SDK level
        permissionGranted = permissionGranted && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted) {
            // This order fixes the indices read in onRequestPermissionsResult: 0 phone state, 1
            // write storage, 2 read storage, 3 camera.
            String[] requestedPermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            // Request code 100 must match the case handled in onRequestPermissionsResult, which
            // then calls executeSplash or finishes.
            ActivityCompat.requestPermissions(this, requestedPermissions, 100);
        } else {
            executeSplash();
        }
    }

    private void showProgress(boolean shouldShow) {
    }

    private void executeSplash() {
        new Handler().postDelayed(() -> {
            // The user is read again inside the delayed task rather than reused from onCreate.
            User user = Util.getUser(SplashScreenActivity.this);

            // A null user or a true compatibility result both skip the stored-settings check and
            // go through institute-code verification or the verification screen.
            if (maintainedBackwordCompatible || user == null) {
                handleUserWithLogin(maintainedBackwordCompatible, user);
            } else {

                // Stored institute settings are parsed to a JsonObject; a null result sends the
                // flow to updateInstituteInUser to fetch them again.
                JsonObject inst_settings_jo = Util.convert(user.getInst_settings(), JsonObject.class);

                if (inst_settings_jo == null) {
                    updateInstituteInUser();
                    return;
                }

                // The base URL is set and the service loader recreated before the request made in
                // loadApplicationDataFor.
                Util.setBaseUrl(getString(R.string.base_url));
                ServiceLoader.recreate();
                loadApplicationDataFor(user);
            }

        }, 2000);
    }

    private void loadApplicationDataFor(User user) {
        // An unverified Person is sent to OTP entry without contacting the server; every other
        // user, including non-Person ones, reloads data.
        if (user instanceof Person && !((Person) user).isVerified()) {
            startActivity(new Intent(SplashScreenActivity.this, OTPActivity.class));
            finish();
        } else {
            showProgress(true);

            AppService appService = ServiceLoader.createService(AppService.class);
            Call<ZResponse> call = appService.reloadApplicationData("mobile", user.getToken());

            // Both failure paths still refresh device info and close the screen without opening
            // another one.
            call.enqueue(new CallbackHandlerImpl<JsonObject>(SplashScreenActivity.this, true, true, JsonObject.class) {
                @Override
                protected void failure(Throwable throwable) {
                    showProgress(false);
                    Util.updateDeviceInfo(SplashScreenActivity.this);
                    finish();
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    showProgress(false);
                    Util.updateDeviceInfo(SplashScreenActivity.this);
                    finish();
                }

                @Override
                protected void success(JsonObject j_user_profile) {
                    showProgress(false);

                    // The stored user is read again, and its inst_settings string is copied into
                    // the new profile so updateUserProfile receives the settings together with the
                    // reloaded data.
                    User user = Util.getUser(SplashScreenActivity.this);
                    if (user != null) {
                        j_user_profile.addProperty("inst_settings", user.getInst_settings());
                    }

                    Util.updateUserProfile(getBaseContext(), j_user_profile, false);
                    Util.updateDeviceInfo(SplashScreenActivity.this);


                    // The choice uses the user read from storage before the profile update, not
                    // the object passed in.
                    if (user instanceof Guest) {
                        startActivity(new Intent(SplashScreenActivity.this, GuestMainActivity.class));
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, MainBottomNavActivity.class));
                    }
                    finish();
                }
            });
        }
    }

    private void updateInstituteInUser() {
        // Boolean.valueOf yields true only for the text true, ignoring case; any other resource
        // value means the fixed institute_id is used.
        boolean askForInstituteID = Boolean.valueOf(getString(R.string.ask_for_institute_id));
        if (askForInstituteID) {
            PreferencesUtil.clear(this);
            // Passing false and null makes handleUserWithLogin read the same flag, clear
            // preferences again and open institute verification.
            handleUserWithLogin(false, null);
        } else {
            showProgress(true);

            Util.setBaseUrl(getString(R.string.base_url));
            AppService appService = ServiceLoader.createService(AppService.class);
            // Without a prompt, settings are fetched for the institute_id resource.
            Call<JsonObject> call = appService.verifySchoolCode("mobile", getString(R.string.institute_id));

            call.enqueue(new DataCallback<JsonObject>(this, true) {

                @Override
                protected void failure(Throwable error) {
                    showProgress(false);
                    finish();
                }

                @Override
                protected void failure(Response<JsonObject> response) {
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                protected void success(Response<JsonObject> response) {
                    showProgress(false);

                    // The body is stored as the user's institute settings before the user is read
                    // back, so loadApplicationDataFor gets the updated object.
                    JsonObject inst_settings_jo = (JsonObject) response.body();

                    Util.setBaseUrl(getString(R.string.base_url));
                    ServiceLoader.recreate();
                    Util.updateInstituteSettings(SplashScreenActivity.this, inst_settings_jo.toString());

                    User user = Util.getUser(SplashScreenActivity.this);

                    loadApplicationDataFor(user);
                }

                @Override
                public void clearLoader() {
                    showProgress(false);
                }

            });
        }
    }

    /**
     * Routes a user who needs a login or settings check. With the prompt flag on, it wipes
     * preferences, resets the service loader and opens institute verification. Otherwise it
     * verifies the configured institute code, then opens the main screen for a stored
     * backward-compatible user, or login carrying the fetched settings.
     */
    private void handleUserWithLogin(boolean maintainedBackwordCompatible, User user) {
        boolean askForInstituteID = Boolean.valueOf(getString(R.string.ask_for_institute_id));
        if (askForInstituteID) {
            PreferencesUtil.clear(this);
            Util.setBaseUrl(getString(R.string.base_url));
            ServiceLoader.recreate();
            startActivity(new Intent(SplashScreenActivity.this, InstituteVerificationActivity.class));
            finish();
        } else {
            showProgress(true);

            Util.setBaseUrl(getString(R.string.base_url));
            AppService appService = ServiceLoader.createService(AppService.class);
            Call<JsonObject> call = appService.verifySchoolCode("mobile", getString(R.string.institute_id));
            call.enqueue(new DataCallback<JsonObject>(this, true) {

                @Override
                protected void failure(Throwable error) {
                    showProgress(false);
                    finish();
                }

                @Override
                protected void failure(Response<JsonObject> response) {
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), "Invalid Institute Code", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                protected void success(Response<JsonObject> response) {
                    showProgress(false);
                    JsonObject inst_settings_jo = (JsonObject) response.body();
                    Util.setBaseUrl(getString(R.string.base_url));
                    ServiceLoader.recreate();
                    // Only a stored user that went through the compatibility step goes straight to
                    // the main screen, after its settings and device info are saved.
                    if (maintainedBackwordCompatible && user != null) {
                        Util.updateInstituteSettings(SplashScreenActivity.this, inst_settings_jo.toString());
                        Util.updateDeviceInfo(SplashScreenActivity.this);
                        Intent intent = new Intent(SplashScreenActivity.this, MainBottomNavActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the existing task, so login becomes its
                        // root and back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("inst_settings", inst_settings_jo.toString());
                        startActivity(intent);
                    }
                    finish();
                }

                @Override
                public void clearLoader() {
                    showProgress(false);
                }

            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // All four results are read by position, in the order of requestedPermissions; any
                // denial shows a message and closes this screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                    executeSplash();
                } else {
                    Toast.makeText(getApplicationContext(), "Please give proper permissions to access application.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

}
