package com.renrira.ssms.model;

public class AccountGroup {

    private long pk;
    private String name;
    private String type;
    private String debit;
    private String credit;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    /** "Account Group" for a group, "Account" for an account (a group's detail lists both). */
    public String getType() {
        return type;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    @Override
    public String toString() {
        return name;
    }
}
