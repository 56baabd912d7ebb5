/*
 * Read-only summary of fee figures, with getters only: due, collected, discounted, pending and
 * received amounts, cash and bank collection, and a collection percentage. Every amount and the
 * percentage are strings, so values are shown exactly as provided. Any totals or ratios come from
 * the data's source, not from this class.
 */
package com.renrira.ssms.model;

public class SchoolFee {

    private String total_due_fee;
    private String today_collection;
    private String pre_fee;
    private String concession;
    private String total_current_fee;
    private String total_fee;
    private String pending_fee;
    private String total_fee_amount;
    private String total_fee_received;
    private String total_collection;
    private String total_discount;
    private String total_cash_collection;
    private String total_bank_collection;
    /**
     * The only numeric field, a long that is 0 when unset. Nothing here states its unit.
     */
    private long time;
    /**
     * Text, not a number, so it is never recomputed from the collection and fee amounts.
     */
    private String collection_percentage;

    public String getTotal_due_fee() {
        return total_due_fee;
    }

    public String getToday_collection() {
        return today_collection;
    }

    public String getPre_fee() {
        return pre_fee;
    }

    public String getConcession() {
        return concession;
    }

    public String getTotal_current_fee() {
        return total_current_fee;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getPending_fee() {
        return pending_fee;
    }

    public String getTotal_fee_amount() {
        return total_fee_amount;
    }

    public String getTotal_fee_received() {
        return total_fee_received;
    }

    public String getTotal_collection() {
        return total_collection;
    }

    public String getTotal_discount() {
        return total_discount;
    }

    public String getTotal_cash_collection() {
        return total_cash_collection;
    }

    public String getTotal_bank_collection() {
        return total_bank_collection;
    }

    public long getTime() {
        return time;
    }

    public String getCollection_percentage() {
        return collection_percentage;
    }
}
