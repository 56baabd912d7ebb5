/*
 * Attendance counts are ints, while the percentages are text. Nothing here derives one from the
 * other, so both are read exactly as given.
 */
package com.renrira.ssms.model;

public class AnnuallyAttendance {

    private int present;
    private int absent;
    private int leave;
    private String present_percent;
    private String absent_percent;
    private String leave_percent;

    public int getPresent() {
        return present;
    }

    public int getAbsent() {
        return absent;
    }

    public int getLeave() {
        return leave;
    }

    public String getPresent_percent() {
        return present_percent;
    }

    public String getAbsent_percent() {
        return absent_percent;
    }

    public String getLeave_percent() {
        return leave_percent;
    }
}
