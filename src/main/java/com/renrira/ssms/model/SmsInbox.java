/*
 * Read-only inbox entry holding a numeric pk plus name, date and body as text; there are no
 * setters.
 */
package com.renrira.ssms.model;

public class SmsInbox {

    private long pk;
    private String name;
    private String date;
    private String body;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }
}
