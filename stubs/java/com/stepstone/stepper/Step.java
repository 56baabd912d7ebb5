// Replacement for the Stepstone stepper's step (the stepper library is not served): one page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {

    /** Returns null when the step may be left, else why not. */
    VerificationError verifyStep();

    /** Called when the step is shown. */
    void onSelected();

    /** Called when leaving the step was refused because of error. */
    void onError(VerificationError error);
}
