/*
 * Holds the attendance options: two flags and a list of status strings, read and written through
 * plain accessors with no checks.
 */
package com.renrira.ssms.common.model;

import java.util.List;

public class AttendanceSettings {
    private boolean mark_attendance;
    private boolean mark_attendance_required;
    /**
     * Stays null until setStatus is called, and the setter keeps the caller's list itself rather
     * than a copy.
     */
    private List<String> status;

    public boolean isMark_attendance_required() {
        return mark_attendance_required;
    }

    public void setMark_attendance_required(boolean mark_attendance_required) {
        this.mark_attendance_required = mark_attendance_required;
    }

    public boolean isMark_attendance() {
        return mark_attendance;
    }

    public void setMark_attendance(boolean mark_attendance) {
        this.mark_attendance = mark_attendance;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }
}
