/*
 * Read-only aggregate of one student's profile, fee data, monthly attendance array, annual
 * attendance and exam array; the getters return the stored objects and arrays, not copies.
 */
package com.renrira.ssms.model;

public class Student360View {

    private StudentProfile profile;
    private Fee fee;
    private AttendanceData[] monthly_attendance;
    private AnnuallyAttendance annually_attendance;
    private Exam[] exam;

    public StudentProfile getProfile() {
        return profile;
    }

    public Fee getFee() {
        return fee;
    }

    public AttendanceData[] getMonthly_attendance() {
        return monthly_attendance;
    }

    public AnnuallyAttendance getAnnually_attendance() {
        return annually_attendance;
    }

    public Exam[] getExam() {
        return exam;
    }
}
