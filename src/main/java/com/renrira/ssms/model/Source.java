/*
 * Read-only pk and name pair whose toString returns the name, which may be null.
 */
package com.renrira.ssms.model;

public class Source {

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
