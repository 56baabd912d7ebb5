/*
 * Single success flag; it reads false when never set.
 */
package com.renrira.ssms.model;

public class CallResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
