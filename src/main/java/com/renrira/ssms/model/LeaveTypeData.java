/*
 * Bundles a set of leave types with a separate duty leave key and name, and a holiday count kept
 * as text. The duty leave is held apart from the array, so whether it also appears among
 * leave_types is not settled here.
 */
package com.renrira.ssms.model;

public class LeaveTypeData {

    private LeaveType[] leave_types;
    private long duty_leave_pk;
    private String duty_leave_name;
    private String holiday_count;

    public LeaveType[] getLeave_types() {
        return leave_types;
    }

    public void setLeave_types(LeaveType[] leave_types) {
        this.leave_types = leave_types;
    }

    public long getDuty_leave_pk() {
        return duty_leave_pk;
    }

    public void setDuty_leave_pk(long duty_leave_pk) {
        this.duty_leave_pk = duty_leave_pk;
    }

    public String getDuty_leave_name() {
        return duty_leave_name;
    }

    public void setDuty_leave_name(String duty_leave_name) {
        this.duty_leave_name = duty_leave_name;
    }

    public String getHoliday_count() {
        return holiday_count;
    }

    public void setHoliday_count(String holiday_count) {
        this.holiday_count = holiday_count;
    }
}
