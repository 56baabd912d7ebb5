/*
 * Holds a session string and its amount, read-only, with no setters.
 */
package com.renrira.ssms.student.model;

public class PreviousFee {

    private String session;
    private double amount;

    public String getSession() {
        return session;
    }

    public double getAmount() {
        return amount;
    }
}
