/*
 * Read-only row with a name, mobile number and status, all text, exposed through getters only.
 */
package com.renrira.ssms.model;

public class SmsDetailList {

    private String name;
    private String mobile;
    private String status;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStatus() {
        return status;
    }
}
