/*
 * Holds one leave request: an id, the date, the reason, the status, and whether it may still be
 * cancelled.
 */
package com.renrira.ssms.student.model;

public class LeaveRequest {

    private long pk;
    private String date;
    private String reason;
    private String status;
    /**
     * This flag arrives with the record and is only read through isCancellable.
     */
    private boolean cancellable;

    public long getPk() {
        return pk;
    }

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public boolean isCancellable() {
        return cancellable;
    }
}
