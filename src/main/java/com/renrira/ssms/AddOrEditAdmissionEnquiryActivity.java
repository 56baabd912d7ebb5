/*
 * Collects an admission enquiry over a three-step wizard (student, contact, follow-up) and saves
 * it as one JSON object. The step fragments write into a shared key-value map through updateValue
 * and removeValue. Each change re-runs validateFields, which enables the Next or Complete button
 * only when every key marked @Required in the current step's key interface is present and the
 * step's own verifyStep passes. The map may be seeded from an "enquiry_data" extra, and a positive
 * "enquiry_pk" extra marks an edit. Completing the last step serialises the map with Gson and
 * uploads it; success finishes with RESULT_OK.
 */
package com.renrira.ssms;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.adapter.StepAdapter;
import com.renrira.ssms.Annotations.Required;
import com.renrira.ssms.Interfaces.EnquiryDataUpdater;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fragments.EnquiryContactDetailStepFragment;
import com.renrira.ssms.fragments.EnquiryFollowUpDetailStepFragment;
import com.renrira.ssms.fragments.EnquiryStudentDetailStepFragment;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AddOrEditAdmissionEnquiryActivity extends BaseActivity implements StepperLayout.StepperListener, EnquiryDataUpdater {
    private StepperLayout mStepperLayout;
    /**
     * Holds every answer, keyed by the AdmissionEnquiryKey strings. It is replaced by the intent's
     * HashMap when one is passed, and it is sent whole, so any key present here goes to the
     * server.
     */
    private Map<String, Object> enquiryMapData = new HashMap<>();

    /**
     * This is 0 when the extra is absent, meaning a new enquiry; only a value above 0 is added to
     * the upload as "pk".
     */
    private long enquiryPk;

    @Override
    public void onCompleted(View completeButton) {
        // The stepper calls this when Complete is pressed on the last step, and validateFields
        // enables that button only once its checks pass.
        uploadEnquiryData();
    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {
        // Re-checks the buttons for the step just shown, since each step has its own required
        // keys.
        validateFields();
    }

    @Override
    public void onReturn() {

    }

    public interface AdmissionEnquiryKey {
        interface Student {
            @Required
            String NAME = "name";

            @Required
            String CLASS = "class";

            String DOB = "dob";

            @Required
            String FATHER_NAME = "father_name";

            @Required
            String MOTHER_NAME = "mother_name";

            @Required
            String GENDER = "gender";

            @Required
            String SOURCE = "source";

        }

        interface Contact {
            @Required
            String CONTACT = "contact";
            String FATHER_CONTACT = "father_contact";
            String MOTHER_CONTACT = "mother_contact";
            String EMAIL = "email";
            String ADDRESS = "address";
            String CITY = "city";
            String STATION = "station";
            String STATE = "state";
            String PIN_CODE = "pin_code";
            String LANDMARK = "landmark";
        }

        interface FollowUp {

            String DATE = "next_action_date";
            String TIME = "next_action_time";
            String NEXT_ACTION = "next_action";


            @Required
            String STATUS = "status";
        }
    }

    @Override
    public void updateValue(String key, Object value) {
        enquiryMapData.put(key, value);
        validateFields();
    }

    @Override
    public void removeValue(String key) {
        enquiryMapData.remove(key);
        validateFields();
    }

    @Override
    public Object getValue(String key) {
        // A null key returns null without asking the map.
        return key == null ? null : enquiryMapData.get(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_admission_enquiry);
        Serializable extra = getIntent().getSerializableExtra("enquiry_data");
        if (extra instanceof HashMap) {
            // Any HashMap extra is taken as the initial answers, so an edit starts with its
            // required keys already present.
            enquiryMapData = (HashMap<String, Object>) extra;
        }
        enquiryPk = getIntent().getLongExtra("enquiry_pk", 0);
        setupGenericToolbar(enquiryPk <= 0 ? "New Enquiry" : "Edit Enquiry");
        mStepperLayout = findViewById(R.id.stepperLayout);
        setProgressBarView((ProgressBar) findViewById(R.id.progress_bar));
        // The step fragments and adapter are built on a background thread. The adapter and
        // listener are then attached through the main looper, because views may only be changed on
        // the UI thread.
        AsyncTask.execute(this::setUpView);
    }

    private void setUpView() {
        List<Step> stepList = new ArrayList<>();
        EnquiryStudentDetailStepFragment studentDetails = new EnquiryStudentDetailStepFragment(this);
        EnquiryContactDetailStepFragment contactDetails = new EnquiryContactDetailStepFragment(this);
        EnquiryFollowUpDetailStepFragment followUpDetail = new EnquiryFollowUpDetailStepFragment(this);
        stepList.add(studentDetails);
        stepList.add(contactDetails);
        stepList.add(followUpDetail);
        StepAdapter adapter = new MyStepperAdapter(getSupportFragmentManager(), this, stepList);
        new Handler(Looper.getMainLooper()).post(() -> {
            mStepperLayout.setAdapter(adapter);
            mStepperLayout.setListener(this);
        });
    }

    /**
     * Steps 0 and 1 gate the Next button and step 2 gates the Complete button; any other position
     * changes nothing.
     */
    private void validateFields() {
        int currentStepPosition = mStepperLayout.getCurrentStepPosition();
        if (currentStepPosition == 0) {
            updateNextButtonState(AdmissionEnquiryKey.Student.class);
        } else if (currentStepPosition == 1) {
            updateNextButtonState(AdmissionEnquiryKey.Contact.class);
        } else if (currentStepPosition == 2) {
            updateCompleteButtonState(AdmissionEnquiryKey.FollowUp.class);
        }
    }

    private void updateNextButtonState(Class<?> clazz) {
        // verifyStep lets the current fragment add its own checks on top of the key test; if
        // either fails, the button is disabled and marked as failed.
        VerificationError error = mStepperLayout.getAdapter().findStep(mStepperLayout.getCurrentStepPosition()).verifyStep();
        boolean enable = validateClassFields(clazz) && error == null;
        mStepperLayout.setNextButtonEnabled(enable);
        mStepperLayout.setNextButtonVerificationFailed(!enable);
    }

    private void updateCompleteButtonState(Class<?> clazz) {
        VerificationError error = mStepperLayout.getAdapter().findStep(mStepperLayout.getCurrentStepPosition()).verifyStep();
        boolean enable = validateClassFields(clazz) && error == null;
        mStepperLayout.setCompleteButtonEnabled(enable);
        mStepperLayout.setCompleteButtonVerificationFailed(!enable);
    }

    private boolean validateClassFields(Class<?> aClassFields) {
        Field[] nameFields = aClassFields.getDeclaredFields();
        boolean valid = false;
        for (Field nameField : nameFields) {
            boolean requiredField = nameField.isAnnotationPresent(Required.class);
            if (requiredField) {
                try {
                    String key = (String) nameField.get(aClassFields);
                    valid = enquiryMapData.containsKey(key);
                    if (!valid) break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(this, e.getMessage());
                }
            }
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // An empty map closes the screen at once; otherwise the user must confirm the discard.
            if (!enquiryMapData.isEmpty()) {
                promptDiscard();
            } else {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void uploadEnquiryData() {
        Gson gson = new GsonBuilder().create();
        // Adding "pk" marks the upload as an update of that enquiry, while new enquiries send no
        // pk; the same save call serves both.
        if (enquiryPk > 0) {
            enquiryMapData.put("pk", enquiryPk);
        }
        String enquiryData = gson.toJson(enquiryMapData);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.saveNewEnquiry("mobile", user.getToken(), enquiryData);
        showProgress("Uploading Enquiry");
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject data) {
                Util.showToast(AddOrEditAdmissionEnquiryActivity.this, "Saved Successfully");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Hides the keyboard before showing the dialog. Cancel only closes the dialog and keeps the
     * answers.
     */
    private void promptDiscard() {
        Util.hideSoftKeyboard(this);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.setPositiveButton("Discard", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        dialogBuilder.setMessage("Discard Enquiry?");
        dialogBuilder.show();
    }

    /**
     * Returns the prebuilt fragment instances by position instead of creating new ones, so each
     * step keeps the activity reference it was built with.
     */
    private class MyStepperAdapter extends AbstractFragmentStepAdapter {
        private List<Step> steps;

        public MyStepperAdapter(FragmentManager fm, Context context, List<Step> steps) {
            super(fm, context);
            this.steps = steps;
        }

        @Override
        public Step createStep(int position) {
            return steps.get(position);
        }

        @Override
        public int getCount() {
            return steps.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves to the previous step; only on step 0 does it prompt or leave.
        if (mStepperLayout.getCurrentStepPosition() != 0) {
            mStepperLayout.onBackClicked();
        } else if (!enquiryMapData.isEmpty()) {
            promptDiscard();
        } else {
            super.onBackPressed();
        }
    }
}
