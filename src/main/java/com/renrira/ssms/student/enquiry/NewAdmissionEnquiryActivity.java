/*
 * Collects an admission enquiry over two stepper pages into one shared map and sends it as JSON
 * when the last page completes. The step fragments receive this activity, write through
 * updateValue and removeValue, and read through getValue. Every change, and every page switch,
 * reruns validateFields. That method enables Next, or Complete on the last page, only when the
 * page's own check passes and all of its required keys have non-null values.
 */
package com.renrira.ssms.student.enquiry;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.EnquiryDataUpdater;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * A parent's admission enquiry for a new student, in two steps (the student, then the contact
 * details); each step goes on only when its required details are given.
 */
public class NewAdmissionEnquiryActivity extends BaseActivity implements StepperLayout.StepperListener, EnquiryDataUpdater {

    /**
     * Rows are indexed by step position, so row 0 holds the student page's keys and row 1 holds
     * the contact page's keys. The number of rows has to match the number of steps, or
     * REQUIRED[position] goes out of bounds.
     */
    private static final String[][] REQUIRED = {
            {"name", "class", "father_name", "mother_name", "gender"},
            {"contact"}};

    /**
     * This map is the single store for both pages, and onCompleted serialises it whole.
     */
    private final Map<String, Object> enquiryMapData = new HashMap<>();
    private StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_admission_enquiry);
        setupGenericToolbar(getString(R.string.ADMISSION_ENQUIRY));
        setProgressBarView((ProgressBar) findViewById(R.id.progress_bar));

        // The list order sets the page order and must follow the rows of REQUIRED.
        List<Step> steps = Arrays.asList(new EnquiryStudentDetailStepFragment(this), new EnquiryContactDetailStepFragment(this));
        mStepperLayout = findViewById(R.id.stepperLayout);
        mStepperLayout.setAdapter(new StepAdapter(getSupportFragmentManager(), this, steps));
        mStepperLayout.setListener(this);
        // This runs only after mStepperLayout is assigned and has its adapter, because
        // validateFields reads both. It sets the first page's button state before any input
        // arrives.
        validateFields();
    }

    @Override
    public void updateValue(String key, Object value) {
        enquiryMapData.put(key, value);
        // Revalidating on every edit lets the button follow the input as it changes.
        validateFields();
    }

    @Override
    public void removeValue(String key) {
        enquiryMapData.remove(key);
        validateFields();
    }

    @Override
    public Object getValue(String key) {
        // A null key returns null without touching the map.
        return key == null ? null : enquiryMapData.get(key);
    }

    private void validateFields() {
        int position = mStepperLayout.getCurrentStepPosition();
        // A page passes only when its step's verifyStep returns null and every required key is
        // set. For example, page 0 with everything but "gender" gives false, so Next is disabled
        // and marked as failed.
        boolean valid = mStepperLayout.getAdapter().findStep(position).verifyStep() == null;
        for (String key : REQUIRED[position]) {
            valid &= enquiryMapData.get(key) != null;
        }
        // Only the last row's page controls Complete; every earlier page controls Next.
        if (position == REQUIRED.length - 1) {
            mStepperLayout.setCompleteButtonEnabled(valid);
            mStepperLayout.setCompleteButtonVerificationFailed(!valid);
        } else {
            mStepperLayout.setNextButtonEnabled(valid);
            mStepperLayout.setNextButtonVerificationFailed(!valid);
        }
    }

    @Override
    public void onCompleted(View completeButton) {
        User user = Util.getUser(this);
        showProgress("Sending Enquiry");
        // The map goes to the server as one JSON string, sent with the user's token.
        ServiceLoader.createService(AppService.class).saveNewEnquiry("mobile", user.getToken(), new Gson().toJson(enquiryMapData))
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, false, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                    }

                    // Only success shows the toast and closes the screen. Failures just hide the
                    // progress, so the entered data stays.
                    @Override
                    protected void success(JsonObject data) {
                        hideProgress();
                        Util.showToast(NewAdmissionEnquiryActivity.this, "Enquiry sent. The school will contact you.");
                        finish();
                    }
                });
    }

    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
        // A new page has a different REQUIRED row, so its button has to be recomputed.
        validateFields();
    }

    @Override
    public void onReturn() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page and leaves the activity only from the first page.
        if (mStepperLayout.getCurrentStepPosition() != 0) {
            mStepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the step instances built in onCreate instead of creating new ones. Those instances
     * hold this activity and write into its map.
     */
    private static class StepAdapter extends AbstractFragmentStepAdapter {
        private final List<Step> steps;

        StepAdapter(FragmentManager fm, Context context, List<Step> steps) {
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
}
