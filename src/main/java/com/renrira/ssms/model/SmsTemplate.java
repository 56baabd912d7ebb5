/*
 * Read-only pair of a numeric pk and a template name.
 */
package com.renrira.ssms.model;

public class SmsTemplate {

    private long pk;
    private String name;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }
}
