/*
 * Read-only account statement for a date range. It holds opening and closing balances, debit and
 * credit totals, and from and to dates as text, plus the AccountTransaction array.
 */
package com.renrira.ssms.model;

public class TransactionDetail {

    /**
     * Balances stay as text; nothing here checks that closing equals opening plus credits minus
     * debits.
     */
    private String opening_balance;
    private String closing_balance;
    private String debit_total;
    private String credit_total;
    private String from_date;
    private String to_date;
    private AccountTransaction[] transactions;

    public String getOpening_balance() {
        return opening_balance;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public String getDebit_total() {
        return debit_total;
    }

    public String getCredit_total() {
        return credit_total;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public AccountTransaction[] getTransactions() {
        return transactions;
    }
}
