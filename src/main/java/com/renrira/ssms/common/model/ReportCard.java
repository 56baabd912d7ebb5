/*
 * Holds a report card's key, display name and url, offered through getters only.
 */
package com.renrira.ssms.common.model;

public class ReportCard {

    private long pk;
    private String name;
    private String url;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
