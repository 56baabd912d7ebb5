/*
 * Holds one fee receipt with its header values, its line items and its footer data. Line items can
 * be set as a whole list through setHeads, or appended one at a time through addLineItem, which
 * creates the list on first use. isFooterDataEmpty lets a display decide whether the footer has
 * anything to show.
 */
package com.renrira.ssms.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FeeReceipt {

    private long pk;
    private String receipt_no;
    private String day;
    private String month;
    private String year;
    private String amount;
    private String late_charges;
    private String discount;
    private String receipt_by;
    private String mode;
    /**
     * Stays null until setHeads or addLineItem runs, so callers of getHeads must handle null as
     * well as an empty list.
     */
    private List<FeeReceiptLineItem> heads;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLate_charges() {
        return late_charges;
    }

    public void setLate_charges(String late_charges) {
        this.late_charges = late_charges;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getReceipt_by() {
        return receipt_by;
    }

    public void setReceipt_by(String receipt_by) {
        this.receipt_by = receipt_by;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<FeeReceiptLineItem> getHeads() {
        return heads;
    }

    public void setHeads(List<FeeReceiptLineItem> heads) {
        this.heads = heads;
    }

    /**
     * Adds to whatever list setHeads stored, so that list stays shared with the caller who passed
     * it in, and that caller sees the new item too.
     */
    public void addLineItem(FeeReceiptLineItem lineItem) {
        if (heads == null) {
            heads = new ArrayList<>();
        }
        heads.add(lineItem);
    }

    /**
     * The footer shows who received the fee and the payment mode; it is empty when neither is known.
     */
    public boolean isFooterDataEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so either value in both fields makes the
        // footer count as empty.
        return TextUtils.isEmpty(receipt_by) && TextUtils.isEmpty(mode);
    }
}
