/*
 * Read-only fee due row for one student with contact numbers for student, father and mother, the
 * due amount and date, a no_of_days count and class data, all text except pk.
 */
package com.renrira.ssms.model;

public class StudentFeeDue {

    private long pk;
    private String name;
    private String father_name;
    private String image;
    private String mobile;
    private String father_phone;
    private String mother_phone;
    /**
     * no_of_days is text, so sorting rows by it needs parsing; compared as strings, "9" sorts
     * after "10".
     */
    private String no_of_days;
    private String amount;
    private String due_date;
    private String class_name;
    private String section_wise_due_fee;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public String getNo_of_days() {
        return no_of_days;
    }

    public String getAmount() {
        return amount;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_wise_due_fee() {
        return section_wise_due_fee;
    }
}
