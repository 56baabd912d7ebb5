// Replacement for the Stepstone stepper layout (the stepper library is not served): shows the adapter's steps one at
// a time in a container of its own, above a bar with its own Back, Next and Complete buttons. A step is left only when
// its verifyStep() returns no error (else the step's and the listener's onError are called); a BlockingStep is asked
// first and moves on through the callback it is given.
package com.stepstone.stepper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.stepstone.stepper.adapter.StepAdapter;

public class StepperLayout extends LinearLayout {

    private final FrameLayout container;
    private final Button backButton;
    private final Button nextButton;
    private final Button completeButton;
    private StepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        backButton = addButton(bar, "Back");
        nextButton = addButton(bar, "Next");
        completeButton = addButton(bar, "Complete");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
        completeButton.setOnClickListener(v -> onCompleteClicked());
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        bar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setAdapter(StepAdapter adapter) {
        this.adapter = adapter;
        show(0);
        // the first step's selection also reaches a listener that is set just after the adapter
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onStepSelected(currentStepPosition);
        });
    }

    public StepAdapter getAdapter() {
        return adapter;
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setNextButtonVerificationFailed(boolean failed) {
        nextButton.setAlpha(failed ? 0.5f : 1f);
    }

    public void setCompleteButtonEnabled(boolean enabled) {
        completeButton.setEnabled(enabled);
    }

    public void setCompleteButtonVerificationFailed(boolean failed) {
        completeButton.setAlpha(failed ? 0.5f : 1f);
    }

    public void onBackClicked() {
        if (currentStepPosition == 0) {
            if (listener != null) listener.onReturn();
            return;
        }
        Step step = adapter.findStep(currentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        } else {
            goTo(currentStepPosition - 1);
        }
    }

    private void onNextClicked() {
        Step step = verifiedStep();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
        } else if (step != null) {
            goTo(currentStepPosition + 1);
        }
    }

    private void onCompleteClicked() {
        Step step = verifiedStep();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
        } else if (step != null && listener != null) {
            listener.onCompleted(completeButton);
        }
    }

    /** The current step when it may be left, else null after telling it and the listener why not. */
    private Step verifiedStep() {
        Step step = adapter.findStep(currentStepPosition);
        VerificationError error = step.verifyStep();
        if (error == null) return step;
        step.onError(error);
        if (listener != null) listener.onError(error);
        return null;
    }

    private void goTo(int position) {
        show(position);
        if (listener != null) listener.onStepSelected(position);
    }

    private void show(int position) {
        currentStepPosition = position;
        boolean last = position == adapter.getCount() - 1;
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
        adapter.showStep(container.getId(), position);
        adapter.findStep(position).onSelected();
    }

    public interface StepperListener {

        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public class OnNextClickedCallback {

        private final int position = currentStepPosition;

        public void goToNextStep() {
            goTo(position + 1);
        }
    }

    public class OnBackClickedCallback {
    }

    public class OnCompleteClickedCallback {
    }
}
