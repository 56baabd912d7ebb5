/*
 * Read-only discount row for one student: numeric pk plus name, father_name, image, amount,
 * class_name and section_wise_discount as text.
 */
package com.renrira.ssms.model;

public class StudentFeeDiscount {

    private long pk;
    private String name;
    private String father_name;
    private String image;
    /**
     * Text amount; callers parse it before doing arithmetic.
     */
    private String amount;
    private String class_name;
    private String section_wise_discount;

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

    public String getAmount() {
        return amount;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_wise_discount() {
        return section_wise_discount;
    }
}
