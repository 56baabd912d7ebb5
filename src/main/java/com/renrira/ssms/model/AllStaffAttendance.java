/*
 * One staff member's attendance entry: name, photo, designation, department, in and out times,
 * status and two phone numbers, plus a check to use before offering a call.
 */
package com.renrira.ssms.model;

import android.text.TextUtils;

public class AllStaffAttendance {

    private String name;
    private String image;
    private String designation;
    private String department;
    private String in_time;
    private String out_time;
    private String status;
    private String mobile;
    private String phone;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * True when at least one number is non-empty. TextUtils.isEmpty treats both null and "" as
     * empty, so mobile null with phone "98" is still callable, while null and "" together is not.
     */
    public boolean isCallingAvailable() {
        return !TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(phone);
    }
}
