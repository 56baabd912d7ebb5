package com.renrira.ssms.model;

/**
 * The fee summary of one section and of each of its students.
 */
public class ClassFeeDetail {

    private long total;
    private long paid;
    private long balance;
    private int count;
    private StudentFeeSummary[] students;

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

    public StudentFeeSummary[] getStudents() {
        return students;
    }
}
