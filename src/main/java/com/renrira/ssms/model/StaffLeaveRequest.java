/*
 * Read-only leave request holding status texts, dates, a reason and a cancellable flag, plus
 * arrays of LeaveType balances and Status approval steps; the getters return the stored arrays,
 * not copies.
 */
package com.renrira.ssms.model;

public class StaffLeaveRequest {

    private long pk;
    private String status;
    private String leave_status;
    private String date;
    private String request_date;
    private String reason;
    private boolean cancellable;
    private LeaveType[] leave_bal;
    private Status[] leave_approval;

    public long getPk() {
        return pk;
    }

    public String getStatus() {
        return status;
    }

    public String getLeave_status() {
        return leave_status;
    }

    public String getDate() {
        return date;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The flag is only read here; nothing in this class derives it from status or dates.
     */
    public boolean isCancellable() {
        return cancellable;
    }

    public LeaveType[] getLeave_bal() {
        return leave_bal;
    }

    public Status[] getLeave_approval() {
        return leave_approval;
    }
}
