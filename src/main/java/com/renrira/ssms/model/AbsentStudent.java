/*
 * Holds one absent student's details: identity, photo, admission number, class and section names,
 * and the phone numbers of the student and of each parent.
 */
package com.renrira.ssms.model;

/**
 * There are only getters, and each returns its field as stored, so a text field not filled in is
 * null.
 */
public class AbsentStudent {

    private long pk;
    private String name;
    private String image;
    private String admissionNo;
    private String fatherName;
    private String mobile;
    private String fatherPhone;
    private String motherPhone;
    private String className;
    private String sectionName;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }
}
