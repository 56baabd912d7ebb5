/*
 * Holds a ledger result: the range bounds and overall debit and credit as text, the group rows,
 * and per-month account rows. Nothing assigns the fields, so both arrays stay null unless set from
 * outside, and callers should check before iterating.
 */
package com.renrira.ssms.model;

/**
 * The trial balance for a date range (TrailBalance, TrailBalanceDetail, AccountDetailMonthWise).
 */
public class AccountGroupInfo {

    private String from_date;
    private String to_date;
    private String debit;
    private String credit;
    private AccountGroup[] groups;
    private AccountDetail[] account_detail;

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public AccountGroup[] getGroups() {
        return groups;
    }

    public AccountDetail[] getAccount_detail() {
        return account_detail;
    }

    /**
     * One month of an account's trial balance.
     */
    public static class AccountDetail {

        /**
         * Month label and its two totals are all text. The class is static, so it is built without
         * an enclosing AccountGroupInfo.
         */
        private String month;
        private String debit;
        private String credit;

        public String getMonth() {
            return month;
        }

        public String getDebit() {
            return debit;
        }

        public String getCredit() {
            return credit;
        }
    }
}
