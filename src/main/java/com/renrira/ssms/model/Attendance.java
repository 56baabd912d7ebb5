/*
 * Read-only single-day attendance record. Every field is text, including the times and status, so
 * comparisons are string comparisons unless the values are parsed.
 */
package com.renrira.ssms.model;

/**
 * One day of attendance; date is "yyyy-MM-dd".
 */
public class Attendance {

    private String date;
    private String status;
    private String in_time;
    private String out_time;
    private String remarks;
    /**
     * holiday_status and leave_type_name add detail beyond status. Either can be null, since
     * nothing here fills them.
     */
    private String holiday_status;
    private String leave_type_name;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getHoliday_status() {
        return holiday_status;
    }

    public String getLeave_type_name() {
        return leave_type_name;
    }
}
