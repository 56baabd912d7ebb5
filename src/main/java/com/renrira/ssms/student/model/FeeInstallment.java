/*
 * Holds one fee installment: its name and number, the amount, whether it is due, and its start and
 * due dates. It is read only through getters.
 */
package com.renrira.ssms.student.model;

public class FeeInstallment {

    private String name;
    private int installment_no;
    /**
     * The amount is a double, unlike the string amounts in other fee models.
     */
    private double amount;
    private boolean due;
    /**
     * Both dates stay unparsed strings.
     */
    private String start_date;
    private String due_date;

    public String getName() {
        return name;
    }

    public int getInstallment_no() {
        return installment_no;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isDue() {
        return due;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getDue_date() {
        return due_date;
    }
}
