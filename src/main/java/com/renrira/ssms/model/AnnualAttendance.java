package com.renrira.ssms.model;

/**
 * Present, absent and leave counts of the whole session.
 */
public class AnnualAttendance {

    private String present_count;
    private String absent_count;
    private String leave_count;

    public String getPresent_count() {
        return present_count;
    }

    public String getAbsent_count() {
        return absent_count;
    }

    public String getLeave_count() {
        return leave_count;
    }
}
