/*
 * Read-only fee totals for one student: name, father_name, total, paid and balance as text;
 * nothing here checks that balance equals total minus paid.
 */
package com.renrira.ssms.model;

public class StudentFeeSummary {

    private String name;
    private String father_name;
    private String total;
    private String paid;
    private String balance;

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getTotal() {
        return total;
    }

    public String getPaid() {
        return paid;
    }

    public String getBalance() {
        return balance;
    }
}
