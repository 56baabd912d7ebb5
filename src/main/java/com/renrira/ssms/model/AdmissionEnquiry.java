/*
 * Read-only admission enquiry: the student, the class asked for, the enquiry number and status, an
 * address and four contact numbers. The fields use camelCase names, so anything that fills them by
 * field name must use these exact spellings.
 */
package com.renrira.ssms.model;

public class AdmissionEnquiry {

    private long pk;
    private String studentName;
    private String className;
    private String enquiryNo;
    private String fatherName;
    private String address;
    private String enquiryStatus;
    /**
     * mobile and phone are separate from the father's and mother's numbers. Nothing here requires
     * any of them to be set, so each may be null.
     */
    private String mobile;
    private String phone;
    private String fatherPhone;
    private String motherPhone;

    public long getPk() {
        return pk;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassName() {
        return className;
    }

    public String getEnquiryNo() {
        return enquiryNo;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getAddress() {
        return address;
    }

    public String getEnquiryStatus() {
        return enquiryStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getMotherPhone() {
        return motherPhone;
    }
}
