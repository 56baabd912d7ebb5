/*
 * One student's row in a weekly test result, with status, marks and a validity flag editable in
 * place.
 */
package com.renrira.ssms.model;

public class WeeklyTestResult {

    private long pk;
    private long student_pk;
    private String name;
    private String father_name;
    private String admission_no;
    private String roll_no;
    private String status;
    private String marks;
    /**
     * Starts true for every new instance; only setValid changes it.
     */
    private boolean valid = true;

    public long getPk() {
        return pk;
    }

    public long getStudent_pk() {
        return student_pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status and marks are the only data fields with setters, so they are the values edited after
     * loading.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
