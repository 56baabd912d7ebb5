// Replacement for the Stepstone stepper's step adapter (the stepper library is not served): the steps a StepperLayout shows.
package com.stepstone.stepper.adapter;

import com.stepstone.stepper.Step;

public interface StepAdapter {

    Step findStep(int position);

    int getCount();

    /** Shows the step at position in the container of that id, hiding the one shown before. */
    void showStep(int containerId, int position);
}
