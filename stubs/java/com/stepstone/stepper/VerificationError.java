// Stand-in for the Stepstone stepper's verification error (the stepper library is not served): why a step may not be left.
package com.stepstone.stepper;

public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
