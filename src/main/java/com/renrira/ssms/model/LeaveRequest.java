/*
 * Holds one student leave request as plain fields with getters and setters and no logic. The from
 * and to dates and the status are free strings. Nothing here checks that the range is ordered or
 * that the status comes from a fixed set, so any such check belongs to the code that reads or
 * writes them.
 */
package com.renrira.ssms.model;

public class LeaveRequest {

    private long pk;
    private String student_name;
    private String class_name;
    private String from_date;
    private String to_date;
    private String reason;
    private String status;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
