package com.renrira.ssms.model;

/**
 * A state offered by the address service.
 */
public class Address {

    private long pk;
    private String name;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
