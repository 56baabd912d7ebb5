/*
 * Read-only fee totals kept as text, plus a per-class breakdown array; getClasses hands back the
 * stored array itself, so a caller that changes its entries changes this object.
 */
package com.renrira.ssms.model;

public class SchoolFeeSummary {

    private String total;
    private String balance;
    private String paid;
    private String count;
    private ClassFeeSummary[] classes;

    public String getTotal() {
        return total;
    }

    public String getBalance() {
        return balance;
    }

    public String getPaid() {
        return paid;
    }

    public String getCount() {
        return count;
    }

    public ClassFeeSummary[] getClasses() {
        return classes;
    }
}
