/*
 * Holds one name, which toString returns as the display text and which may be null.
 */
package com.renrira.ssms.model;

public class EnquiryStatus {

    private String name;

    @Override
    public String toString() {
        return name;
    }
}
