/*
 * Holds a message together with arrays of staff and student profiles, all read and written through
 * plain accessors.
 */
package com.renrira.ssms.model;

import com.renrira.ssms.common.model.StaffProfile;

public class ForgotPasswordResponse {

    private String message;
    private StaffProfile[] staff;

    private StudentProfile[] students;

    public StudentProfile[] getStudents() {
        return students;
    }

    public void setStudents(StudentProfile[] students) {
        this.students = students;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads and writes the field staff, despite the plural accessor name.
     */
    public StaffProfile[] getStaffs() {
        return staff;
    }

    public void setStaffs(StaffProfile[] staff) {
        this.staff = staff;
    }
}
