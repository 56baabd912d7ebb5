package com.renrira.ssms.model;

/**
 * A download category; has_child tells whether it holds sub-categories.
 */
public class Category {

    private long pk;
    private String name;
    private String icon;
    private boolean has_child;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isHas_child() {
        return has_child;
    }
}
