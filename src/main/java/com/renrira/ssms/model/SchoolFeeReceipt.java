/*
 * Read-only holder for one fee receipt: six String fields with getters and no setter or
 * constructor that assigns them, so values reach it only through reflective filling such as
 * Gson's, and amounts stay as text.
 */
package com.renrira.ssms.model;

public class SchoolFeeReceipt {

    private String receipt_no;
    private String date;
    private String name;
    private String class_name;
    private String paid_amount;
    private String discount;

    public String getReceipt_no() {
        return receipt_no;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public String getDiscount() {
        return discount;
    }
}
