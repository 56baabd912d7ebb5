/*
 * Groups a concession amount, held as a string, with an array of per-student concession entries.
 */
package com.renrira.ssms.model;

public class SchoolFeeConcession {

    private String amount;
    private StudentFeeConcession[] students;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public StudentFeeConcession[] getStudents() {
        return students;
    }

    public void setStudents(StudentFeeConcession[] students) {
        this.students = students;
    }
}
