/*
 * Holds one expense ledger entry as plain fields, each with a getter and a setter and no logic
 * between them. Date and amount are plain strings, so any parsing, formatting or arithmetic has to
 * happen where they are used.
 */
package com.renrira.ssms.model;

public class ExpenseDetail {

    private long pk;
    private String date;
    private String account;
    private String effected_accounts;
    private String narration;
    private String amount;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEffected_accounts() {
        return effected_accounts;
    }

    public void setEffected_accounts(String effected_accounts) {
        this.effected_accounts = effected_accounts;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
