/*
 * Section-level counts for a day. section_pk is an int here, unlike the long section_pk in
 * ClassFeeSummary, so its values are limited to int range.
 */
package com.renrira.ssms.model;

/**
 * A section's attendance of a day; the counts come as text.
 */
public class ClassAttendance {

    private int section_pk;
    private String class_name;
    /**
     * When attendance_taken is false, the count strings may still be null, so check this flag
     * before reading them.
     */
    private boolean attendance_taken;
    private String present_count;
    private String absent_count;
    private String leave_count;
    private String student_count;

    public int getSection_pk() {
        return section_pk;
    }

    public String getClass_name() {
        return class_name;
    }

    public boolean isAttendance_taken() {
        return attendance_taken;
    }

    public String getPresent_count() {
        return present_count;
    }

    public String getAbsent_count() {
        return absent_count;
    }

    public String getLeave_count() {
        return leave_count;
    }

    public String getStudent_count() {
        return student_count;
    }
}
