/*
 * Holds one entry of a fee structure: a title, a due date and an amount. The date and amount are
 * kept as unparsed strings, and no format is enforced here.
 */
package com.renrira.ssms.model;

public class FeeStructureLineItem {

    private String title;
    private String due_date;
    private String amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
