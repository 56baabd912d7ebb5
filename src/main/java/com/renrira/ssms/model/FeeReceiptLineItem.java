/*
 * Holds one line of a fee receipt: a head, the period it covers, its amount as text, and an extra
 * flag. No logic ties these fields together.
 */
package com.renrira.ssms.model;

public class FeeReceiptLineItem {

    private String head;
    private String period;
    private String amount;
    private boolean extra;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }
}
