package com.renrira.ssms.model;

public class AccountGroup {

    private long pk;
    private String name;

    public long getPk() {
        return pk;
    }

    @Override
    public String toString() {
        return name;
    }
}
