/*
 * Pairs an amount string with an array of StudentFeeDiscount entries, exposed through getters
 * only.
 */
package com.renrira.ssms.model;

public class SchoolFeeDiscount {

    private String amount;
    private StudentFeeDiscount[] students;

    public String getAmount() {
        return amount;
    }

    public StudentFeeDiscount[] getStudents() {
        return students;
    }
}
