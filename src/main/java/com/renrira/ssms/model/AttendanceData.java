/*
 * The monthly counts are ints, so a missing value reads as 0 rather than null; the month label
 * stays text.
 */
package com.renrira.ssms.model;

/**
 * One month of the student's attendance.
 */
public class AttendanceData {

    private String month;
    private int present;
    private int absent;
    private int leave;

    public String getMonth() {
        return month;
    }

    public int getPresent() {
        return present;
    }

    public int getAbsent() {
        return absent;
    }

    public int getLeave() {
        return leave;
    }
}
