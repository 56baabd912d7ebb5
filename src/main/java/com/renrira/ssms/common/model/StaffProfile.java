package com.renrira.ssms.common.model;

/**
 * A staff account that a mobile number belongs to (forgot password).
 */
public class StaffProfile {

    private long user_pk;
    private String name;
    private String image;
    private String designation;
    private String department;

    public long getUser_pk() {
        return user_pk;
    }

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
}
