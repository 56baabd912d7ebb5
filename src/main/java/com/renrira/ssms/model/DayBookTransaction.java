/*
 * One day-book voucher: date, narration, creation time, a suspicious flag and its line items in
 * vli. The dates are text, and vli is null unless set from outside.
 */
package com.renrira.ssms.model;

public class DayBookTransaction {

    private String voucher_date;
    private String narration;
    private String created_on;
    private boolean suspicious;
    private DayBookTransactionLineItem[] vli;

    public String getVoucher_date() {
        return voucher_date;
    }

    public String getNarration() {
        return narration;
    }

    public String getCreated_on() {
        return created_on;
    }

    public boolean isSuspicious() {
        return suspicious;
    }

    public DayBookTransactionLineItem[] getVli() {
        return vli;
    }
}
