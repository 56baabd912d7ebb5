/*
 * Lets the signed-in staff member edit their own profile. It loads the record for the intent's
 * staff id into the form. On Save, validate() must pass before the trimmed values are posted as
 * one JSON string. On success the same values are written into the locally stored staff profile
 * and the screen closes with RESULT_OK. Both network calls are asynchronous, and every callback
 * hides the progress indicator.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EditMyProfileActivity extends BaseActivity {
    TextInputEditText firstName;
    TextInputEditText secondName;
    TextInputEditText fatherName;
    private TextInputEditText fatherSalutation;
    TextInputEditText dob;
    TextInputEditText mobile;
    TextInputEditText email;
    private TextView editAction;
    /**
     * Validation messages go on these wrapping layouts rather than on the inputs; last name has no
     * layout because it is never checked.
     */
    private TextInputLayout firstNameLayout;
    private TextInputLayout fatherSalutationLayout;
    private TextInputLayout dobLayout;
    private TextInputLayout fatherNameLayout;
    private TextInputLayout phoneNoLayout;
    private TextInputLayout emailLayout;

    /**
     * Accepts exactly ten digits and nothing else: "9876543210" passes, while "98765 4321",
     * "+919876543210" and null fail; null is rejected before the pattern is tried.
     */
    public static boolean validateMobile(String mobile) {
        return mobile != null && mobile.length() == 10 && getPattern().matcher(mobile).matches();
    }

    private static Pattern getPattern() {
        return Pattern.compile("^\\d{10}$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile);
        setupGenericToolbar("Edit My Profile");

        // The same id is used to load the profile and is sent as "pk" on save; a missing extra
        // gives -1 for both.
        long staffId = getIntent().getLongExtra("SID", -1);

        firstName = findViewById (R.id.first_name);
        secondName = findViewById (R.id.last_name);
        fatherName = findViewById (R.id.father_name);
        fatherSalutation = findViewById (R.id.father_salutation);
        dob = findViewById (R.id.dob);
        email = findViewById (R.id.email);
        mobile = findViewById (R.id.phone_no);

        firstNameLayout = findViewById (R.id.first_name_layout);
        fatherSalutationLayout = findViewById (R.id.father_salutation_layout);
        dobLayout = findViewById(R.id.dob_layout);
        fatherNameLayout = findViewById (R.id.father_name_layout);
        phoneNoLayout = findViewById (R.id.phone_no_layout);
        emailLayout = findViewById (R.id.email_layout);

        editAction = findViewById (R.id.ok_action);
        editAction.setText(R.string.save);

        // One calendar is shared by every opening of the picker. It starts at today, and each pick
        // is written back into it, so the next dialog opens on the last date picked rather than on
        // the date loaded from the server.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        dob.setOnClickListener(v->
            new DatePickerDialog(EditMyProfileActivity.this, (DatePicker view, int year, int monthOfYear, int dayOfMonth) -> {
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, monthOfYear);
                now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = now.getTime();
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged;
                // picking 5 March 2001 writes "2001-03-05".
                dob.setText(Util.formatDate(date, "yyyy-MM-dd"));
            },  now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
        );
        // The payload trims every value, so it can differ from the untrimmed text that validate()
        // checked.
        editAction.setOnClickListener(v -> {
            if (validate()) {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("pk", staffId);
                    payload.put("first_name", firstName.getText().toString().trim());
                    payload.put("last_name", secondName.getText().toString().trim());
                    payload.put("father_name", fatherName.getText().toString().trim());
                    payload.put("mobile", mobile.getText().toString().trim());
                    payload.put("email", email.getText().toString().trim());
                    payload.put("dob", dob.getText().toString().trim());
                    payload.put("father_salutation", fatherSalutation.getText().toString().trim());
                } catch (JSONException e) {
                    Toast.makeText (getApplicationContext (), e.getMessage(), Toast.LENGTH_LONG).show ();
                }

                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService (AppService.class);
                Call<JsonObject> updateStaffProfileCall = appService.updateStaffProfile ("mobile", user.getToken (), payload.toString ());
                // The spinner is turned on before enqueueing, and each of the three callbacks
                // turns it off; any new outcome path must do the same.
                showProgress (true);
                updateStaffProfileCall.enqueue (new DataCallback<JsonObject>(getBaseContext ()) {

                    @Override
                    protected void failure(Throwable t) {
                        showProgress (false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        showProgress (false);
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress (false);
                        // Patches the cached staff record with the submitted values so the stored
                        // profile matches what was sent.
                        Staff currentStaff = Util.getStaff (getBaseContext ());
                        // The name is rebuilt from both parts, e.g. "Ann" and "Lee" give "Ann
                        // Lee"; an empty last name leaves a trailing space.
                        String fullName = firstName.getText().toString().trim() + " " + secondName.getText().toString().trim();
                        currentStaff.setName(fullName);
                        currentStaff.setFather_name(fatherName.getText().toString().trim());
                        currentStaff.setMobile(mobile.getText().toString().trim());
                        currentStaff.setEmail(email.getText().toString().trim());
                        String dob = EditMyProfileActivity.this.dob.getText().toString().trim();
                        currentStaff.setDob(dob);
                        // An empty date skips conversion and stores an empty formatted value.
                        // Otherwise the text is converted to a Date and rendered as dd-MMM-yyyy,
                        // so 5 March 2001 shows as 05-Mar-2001 in an English locale.
                        if (dob.length() > 0) {
                            Date date = Util.convertToDate(dob);
                            String formatted_dob = Util.formatDate(date, "dd-MMM-yyyy");
                            currentStaff.setFormatted_dob(formatted_dob);
                        } else {
                            currentStaff.setFormatted_dob (dob);
                        }
                        JsonObject newUserProfile = new GsonBuilder().create().
                                                    toJsonTree(currentStaff).getAsJsonObject();
                        // The whole patched record is serialised with default Gson settings before
                        // being stored; RESULT_OK then tells the launching screen that the save
                        // succeeded.
                        Util.updateUserProfile(getBaseContext(), newUserProfile, false);
                        setResult (RESULT_OK);
                        finish ();
                    }
                });
            }
        });

        // Runs once on create. The form is filled only on success, so after a failure the fields
        // stay blank and validate() rejects any save.
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService (AppService.class);
        Call<ResponseBody> getStaffCall = appService.staffDetail("mobile", user.getToken (), staffId);
        showProgress (true);
        getStaffCall.enqueue (new CallbackHandler<Person>(EditMyProfileActivity.this, true, Person.class) {
            @Override
            protected void success(Person person) {
                showProgress (false);
                firstName.setText (person.getFirst_name ());
                secondName.setText (person.getLast_name ());
                fatherSalutation.setText (person.getFather_salutation ());
                fatherName.setText (person.getFather_name ());
                mobile.setText (person.getMobile ());
                email.setText (person.getEmail ());
                dob.setText (person.getDob ());
            }

            @Override
            protected void failure(Throwable t) {
                showProgress (false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress (false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button, and the event is reported as
            // handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true when the form may be saved; errors from the previous attempt are cleared first
     * so only current problems show.
     */
    private boolean validate() {
        firstNameLayout.setError (null);
        fatherNameLayout.setError (null);
        phoneNoLayout.setError (null);
        emailLayout.setError (null);
        dobLayout.setError (null);

        // Checks use the untrimmed text, so a value of only spaces counts as filled here.
        String first_name = firstName.getText ().toString ();
        String father_name = fatherName.getText ().toString ();
        String mobileNo = mobile.getText ().toString ();
        String emailId = email.getText ().toString ();
        String dobAsString = dob.getText().toString();

        // Each failing required check overwrites focusView, so focus lands on the last failing
        // field in the order first name, father name, mobile, date of birth.
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty (first_name)) {
            firstNameLayout.setError (getString (R.string.error_field_required));
            focusView = firstName;
            cancel = true;
        }

        if (TextUtils.isEmpty (father_name)) {
            fatherNameLayout.setError (getString (R.string.error_field_required));
            focusView = fatherName;
            cancel = true;
        }

        // An empty number fails this check and the next one; the next runs second, so its
        // required-field message replaces this one. "12345" keeps the invalid-number message.
        if (!validateMobile (mobileNo)) {
            phoneNoLayout.setError ("Not a Valid Mobile Number");
            focusView = mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty (mobileNo)) {
            phoneNoLayout.setError (getString (R.string.error_field_required));
            focusView = mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty(dobAsString)) {
            dobLayout.setError(getString(R.string.error_field_required));
            focusView = dob;
            cancel = true;
        }

        // Email is optional, and a non-empty value is matched against the platform email pattern
        // after trimming. It takes focus only when no earlier field failed.
        if (!TextUtils.isEmpty(emailId)) {
            if (!Patterns.EMAIL_ADDRESS.matcher (emailId.trim ()).matches ()) {
                emailLayout.setError ("Not a Valid Email");
                if (focusView == null) {
                    focusView = email;
                    cancel = true;
                }
            }
        }

        // cancel is only ever set together with a focus target, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }
}
