/*
 * One line of a voucher: the account and its debit and credit, both kept as text.
 */
package com.renrira.ssms.model;

public class DayBookTransactionLineItem {

    private String account_name;
    private String debit;
    private String credit;

    public String getAccount_name() {
        return account_name;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }
}
