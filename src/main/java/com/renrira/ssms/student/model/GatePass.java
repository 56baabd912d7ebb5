/*
 * Holds one gate pass record: an id with the date, time and reason, all as received.
 */
package com.renrira.ssms.student.model;

public class GatePass {

    private long pk;
    /**
     * Date and time are separate strings that are shown without formatting.
     */
    private String date;
    private String time;
    private String reason;

    public long getPk() {
        return pk;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }
}
