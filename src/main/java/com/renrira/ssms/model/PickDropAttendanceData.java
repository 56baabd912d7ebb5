/*
 * Holds transport attendance counts (pick-and-drop students and total students) together with
 * per-student route attendance entries.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

public class PickDropAttendanceData {

    /**
     * The SerializedName keys bind these fields for Gson. The Java names can change freely, but
     * the key strings must match the incoming JSON exactly or the fields stay at their defaults.
     */
    @SerializedName("total_pick_drop_student")
    private int pickDropStudents;
    @SerializedName("total_student")
    private int totalStudents;
    @SerializedName("student_route")
    private StudentTransportAttendance[] studentAttendances;

    public int getPickDropStudents() {
        return pickDropStudents;
    }

    public void setPickDropStudents(int pickDropStudents) {
        this.pickDropStudents = pickDropStudents;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }

    public StudentTransportAttendance[] getStudentAttendances() {
        return studentAttendances;
    }

    public void setStudentAttendances(StudentTransportAttendance[] studentAttendances) {
        this.studentAttendances = studentAttendances;
    }
}
