// Replacement for the Stepstone stepper's blocking step (the stepper library is not served): a step that decides
// itself when the stepper moves on, by calling the callback it is given.
package com.stepstone.stepper;

public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
