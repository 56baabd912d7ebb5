/*
 * Read-only record of a staff member: name, role, department, image, two contact numbers and
 * expected, actual and difference values, all held as strings.
 */
package com.renrira.ssms.model;

import android.text.TextUtils;

public class UnpunctualStaff {

    private String name;
    private String designation;
    private String department;
    private String image;
    private String mobile;
    private String phone;
    private String expected;
    private String actual;
    private String diff;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getExpected() {
        return expected;
    }

    public String getActual() {
        return actual;
    }

    public String getDiff() {
        return diff;
    }

    /**
     * True when either number is non-empty. TextUtils.isEmpty treats null and "" alike, so mobile
     * null with phone "" gives false.
     */
    public boolean isCallingAvailable() {
        return !TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(phone);
    }
}
