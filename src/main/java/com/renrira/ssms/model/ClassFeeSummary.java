/*
 * Fee totals of one section: total, paid and balance as whole-number longs, plus a student count.
 * Nothing here checks that balance equals total minus paid; the values are read as given.
 */
package com.renrira.ssms.model;

public class ClassFeeSummary {

    private long section_pk;
    private String class_name;
    private long total;
    private long paid;
    private long balance;
    private int count;

    public long getSection_pk() {
        return section_pk;
    }

    public String getClass_name() {
        return class_name;
    }

    public long getTotal() {
        return total;
    }

    public long getPaid() {
        return paid;
    }

    public long getBalance() {
        return balance;
    }

    public int getCount() {
        return count;
    }
}
