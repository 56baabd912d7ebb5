/*
 * Lets a staff member's profile, including the joining date, be edited. The record for the
 * intent's staff id is fetched and shown. On Save, every field is posted untrimmed as one JSON
 * string, and on success the screen closes with RESULT_OK; no locally stored profile is updated.
 * Dates are chosen through two icons, each opening a date picker that writes yyyy-MM-dd text into
 * its field. Validation errors are set directly on the text views.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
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

public class EditStaffActivity extends BaseActivity {
    private TextView firstName;
    private TextView secondName;
    private TextView fatherName;
    private TextView fatherSalutation;
    private TextView dob;
    private TextView doj;
    private TextView email;
    private TextView mobile;
    /**
     * Backs the joining-date picker; it is a field so the loaded joining date can move it and the
     * picker opens there.
     */
    private Calendar dojCalendarInstance;

    public static boolean validateMobile(String mobile) {
        return mobile != null && mobile.length() == 10 && getPattern().matcher(mobile).matches();
    }

    private static Pattern getPattern() {
        return Pattern.compile("^\\d{10}$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_staff_profile);
        setupGenericToolbar("Edit Staff Profile");

        // The same id is used to load the record and is sent as "pk" on save; a missing extra
        // gives -1 for both.
        long staffId = getIntent().getLongExtra("SID", -1);

        firstName = findViewById (R.id.first_name);
        doj = findViewById (R.id.doj);
        TextView fromDateICon = findViewById (R.id.from_date_icon);
        TextView dojIcon = findViewById (R.id.doj_icon);

        dojCalendarInstance = Calendar.getInstance();

        // The date-of-birth picker uses this local calendar, which starts at today and ignores the
        // loaded date; each pick is written back, so the next opening shows it.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // dob is looked up only further down, but this listener runs on a click after onCreate has
        // returned, and by then the field is set.
        fromDateICon.setOnClickListener(v->
                new DatePickerDialog(EditStaffActivity.this, (DatePicker view, int year, int monthOfYear, int dayOfMonth) -> {
                    now.set(Calendar.YEAR, year);
                    now.set(Calendar.MONTH, monthOfYear);
                    now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date date = now.getTime();
                    dob.setText(Util.formatDate(date, "yyyy-MM-dd"));
                },  now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
        );

        // monthOfYear is zero-based like Calendar.MONTH, so picking 1 June 2020 writes
        // "2020-06-01"; the dialog opens on the last pick, or on the loaded joining date.
        dojIcon.setOnClickListener(v->
                new DatePickerDialog(EditStaffActivity.this, (DatePicker view, int year, int monthOfYear, int dayOfMonth) -> {
                    dojCalendarInstance.set(Calendar.YEAR, year);
                    dojCalendarInstance.set(Calendar.MONTH, monthOfYear);
                    dojCalendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date date = dojCalendarInstance.getTime();
                    doj.setText(Util.formatDate(date, "yyyy-MM-dd"));
                },  dojCalendarInstance.get(Calendar.YEAR), dojCalendarInstance.get(Calendar.MONTH),
                    dojCalendarInstance.get(Calendar.DAY_OF_MONTH)).show()
        );

        secondName = findViewById (R.id.last_name);
        fatherName = findViewById (R.id.father_name);
        fatherSalutation = findViewById (R.id.father_salutation);
        dob = findViewById (R.id.dob);
        email = findViewById (R.id.email);
        mobile = findViewById (R.id.phone_no);
        TextView editAction = findViewById (R.id.ok_action);
        editAction.setText (R.string.save);
        editAction.setOnClickListener (v -> {
            if (validate ()) {
                // Values are sent exactly as typed, including doj, which validate() never checks
                // and which may be empty.
                JSONObject payload = new JSONObject ();
                try {
                    payload.put("pk", staffId);
                    payload.put("first_name", firstName.getText().toString());
                    payload.put("last_name", secondName.getText().toString());
                    payload.put("father_name", fatherName.getText().toString());
                    payload.put("mobile", mobile.getText().toString());
                    payload.put("email", email.getText().toString());
                    payload.put("dob", dob.getText().toString());
                    payload.put("doj", doj.getText().toString());
                    payload.put("father_salutation", fatherSalutation.getText().toString());
                } catch (JSONException e) {
                    // Inside a lambda, this still refers to the activity, so the toast uses the
                    // activity context.
                    Toast.makeText (this, e.getMessage(), Toast.LENGTH_LONG).show ();
                }

                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService (AppService.class);
                Call<JsonObject> updateStaffProfileCall = appService.updateStaffProfile ("mobile", user.getToken (), payload.toString ());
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
                        // Success only reports RESULT_OK and closes, and no locally stored profile
                        // is touched.
                        showProgress (false);
                        setResult (RESULT_OK);
                        finish ();
                    }
                });
            }
        });

        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService (AppService.class);
        Call<ResponseBody> getStaffCall = appService.staffDetail("mobile", user.getToken (), staffId);
        showProgress (true);
        // The detail response is parsed as a Staff here; if the call fails, the form stays empty
        // and a save is rejected for the missing first name.
        getStaffCall.enqueue (new CallbackHandler<Staff>(EditStaffActivity.this, true, Staff.class) {
            @Override
            protected void success(Staff staff) {
                showProgress (false);
                EditStaffActivity.this.firstName.setText (staff.getFirst_name ());
                EditStaffActivity.this.secondName.setText (staff.getLast_name ());
                EditStaffActivity.this.fatherName.setText (staff.getFather_name ());
                EditStaffActivity.this.mobile.setText (staff.getMobile ());
                EditStaffActivity.this.email.setText (staff.getEmail ());
                EditStaffActivity.this.dob.setText (staff.getDob ());
                EditStaffActivity.this.doj.setText (staff.getDoj ());
                EditStaffActivity.this.fatherSalutation.setText (staff.getFather_salutation ());
                // Only a non-blank joining date moves the picker calendar; null or whitespace
                // leaves it where it was.
                if ((staff.getDoj() != null) && (staff.getDoj().trim().length() > 0)) {
                    Date date = Util.convertToDate (staff.getDoj());
                    dojCalendarInstance.setTime (date);
                }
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
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean validate() {
        // Previous errors are cleared; last name is cleared but never checked, and doj has no
        // check at all.
        firstName.setError (null);
        secondName.setError (null);
        fatherName.setError (null);
        mobile.setError (null);
        email.setError (null);
        dob.setError (null);

        String first_name = firstName.getText ().toString ();
        String last_name = secondName.getText().toString();
        String father_name = fatherName.getText ().toString ();
        String mobileNo = mobile.getText ().toString ();
        String emailId = email.getText ().toString ();
        String dobStr = dob.getText ().toString ();

        View focusView = null;
        boolean cancel = false;
        // Each failing required check overwrites focusView, so the last failing field among first
        // name, father name, mobile and date of birth gets focus.
        if (TextUtils.isEmpty (first_name)) {
            firstName.setError (getString (R.string.error_field_required));
            focusView = firstName;
            cancel = true;
        }

        if (TextUtils.isEmpty (father_name)) {
            fatherName.setError (getString (R.string.error_field_required));
            focusView = fatherName;
            cancel = true;
        }

        if (!validateMobile (mobileNo)) {
            mobile.setError ("Not a Valid Mobile Number");
            focusView = mobile;
            cancel = true;
        }

        // Runs after the format check, so an empty number shows the required-field message rather
        // than "Not a Valid Mobile Number".
        if (TextUtils.isEmpty (mobileNo)) {
            mobile.setError (getString (R.string.error_field_required));
            focusView = mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty (dobStr)) {
            dob.setError (getString (R.string.error_field_required));
            focusView = dob;
            cancel = true;
        }

        // Any non-empty text containing both "@" and "." passes, so "a.b@c" is accepted and
        // "ann@mail" is rejected. It claims focus only when no earlier field failed.
        if (!TextUtils.isEmpty (emailId)) {
            if (!emailId.contains ("@") || !emailId.contains (".")) {
                email.setError ("Not a Valid Email");
                if (focusView == null) {
                    focusView = email;
                    cancel = true;
                }
            }
        }

        // cancel is only ever set together with a focus target, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus ();
        }
        return !cancel;
    }

}
