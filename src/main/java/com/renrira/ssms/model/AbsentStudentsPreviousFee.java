/*
 * Read-only record of one student who owes an earlier fee: name, photo, father's name, three
 * contact numbers, class and two money figures. No constructor or setter assigns anything, so each
 * field keeps its Java default (0 or null) unless something writes it directly.
 */
package com.renrira.ssms.model;

public class AbsentStudentsPreviousFee {

    private long pk;
    private String name;
    private String image;
    private String father_name;
    private String mobile;
    private String father_phone;
    private String mother_phone;
    /**
     * amount and section_wise_due_fee are whole-number longs, so they cannot hold a fractional
     * part.
     */
    private long amount;
    private String class_name;
    private long section_wise_due_fee;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFather_name() {
        return father_name;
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

    public long getAmount() {
        return amount;
    }

    public String getClass_name() {
        return class_name;
    }

    public long getSection_wise_due_fee() {
        return section_wise_due_fee;
    }
}
