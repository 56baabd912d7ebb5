/*
 * Read-only account row with its group name. amount is kept as text, so callers must parse it
 * before doing arithmetic.
 */
package com.renrira.ssms.model;

public class Account {

    private long pk;
    private String name;
    private String amount;
    private String account_group_name;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getAccount_group_name() {
        return account_group_name;
    }
}
