/*
 * Holds the parts of a fee statement as text, each with a plain getter and setter and no
 * computation between them. No field is derived from another here, so the due and balance figures
 * stay exactly as set, even if they do not agree with the other amounts.
 */
package com.renrira.ssms.model;

public class Fee {

    /**
     * Every amount is a string, so summing needs parsing first, and a null or empty value must be
     * handled by the caller.
     */
    private String previous_fee;
    private String current_fee;
    private String late_fee;
    private String paid_fee;
    private String discount;
    private String due_fee;
    private String balance_fee;

    public String getPrevious_fee() {
        return previous_fee;
    }

    public void setPrevious_fee(String previous_fee) {
        this.previous_fee = previous_fee;
    }

    public String getCurrent_fee() {
        return current_fee;
    }

    public void setCurrent_fee(String current_fee) {
        this.current_fee = current_fee;
    }

    public String getLate_fee() {
        return late_fee;
    }

    public void setLate_fee(String late_fee) {
        this.late_fee = late_fee;
    }

    public String getPaid_fee() {
        return paid_fee;
    }

    public void setPaid_fee(String paid_fee) {
        this.paid_fee = paid_fee;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDue_fee() {
        return due_fee;
    }

    public void setDue_fee(String due_fee) {
        this.due_fee = due_fee;
    }

    public String getBalance_fee() {
        return balance_fee;
    }

    public void setBalance_fee(String balance_fee) {
        this.balance_fee = balance_fee;
    }
}
