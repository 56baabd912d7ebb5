/*
 * Gathers the totals for a fee summary, each held as text with a plain getter and setter, plus a
 * time value stored as a long. None of the totals is computed from another here. Pending, total
 * and received figures therefore stay exactly as set, even when they do not add up.
 */
package com.renrira.ssms.model;

public class FeeSummary {

    /**
     * The amount fields are strings, so arithmetic needs parsing first, and null or empty strings
     * must be handled by the caller.
     */
    private String total_due_fee;
    private String pre_fee;
    private String concession;
    private String total_current_fee;
    private String total_fee;
    private String pending_fee;
    private String total_fee_amount;
    private String total_fee_received;
    private String total_collection;
    private String total_discount;
    /**
     * A long that stays 0 when never set; this class fixes neither its unit nor its epoch, so
     * confirm both before comparing it with System.currentTimeMillis.
     */
    private long time;

    public String getTotal_due_fee() {
        return total_due_fee;
    }

    public void setTotal_due_fee(String total_due_fee) {
        this.total_due_fee = total_due_fee;
    }

    public String getPre_fee() {
        return pre_fee;
    }

    public void setPre_fee(String pre_fee) {
        this.pre_fee = pre_fee;
    }

    public String getConcession() {
        return concession;
    }

    public void setConcession(String concession) {
        this.concession = concession;
    }

    public String getTotal_current_fee() {
        return total_current_fee;
    }

    public void setTotal_current_fee(String total_current_fee) {
        this.total_current_fee = total_current_fee;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getPending_fee() {
        return pending_fee;
    }

    public void setPending_fee(String pending_fee) {
        this.pending_fee = pending_fee;
    }

    public String getTotal_fee_amount() {
        return total_fee_amount;
    }

    public void setTotal_fee_amount(String total_fee_amount) {
        this.total_fee_amount = total_fee_amount;
    }

    public String getTotal_fee_received() {
        return total_fee_received;
    }

    public void setTotal_fee_received(String total_fee_received) {
        this.total_fee_received = total_fee_received;
    }

    public String getTotal_collection() {
        return total_collection;
    }

    public void setTotal_collection(String total_collection) {
        this.total_collection = total_collection;
    }

    public String getTotal_discount() {
        return total_discount;
    }

    public void setTotal_discount(String total_discount) {
        this.total_discount = total_discount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
