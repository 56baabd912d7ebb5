/*
 * Communication category whose toString returns its name, so list views that call toString show
 * the name.
 */
package com.renrira.ssms.model;

public class CommunicationType {

    private long pk;
    private String name;
    private String related_to;

    public long getPk() {
        return pk;
    }

    public String getRelated_to() {
        return related_to;
    }

    @Override
    public String toString() {
        return name;
    }
}
