/*
 * Wraps a single name that serves as the display text, the equality key and the hash code. Two
 * actions with equal names, or with both names null, therefore count as the same action.
 */
package com.renrira.ssms.model;

import java.io.Serializable;

/**
 * A follow-up action of an admission enquiry.
 */
public class EnquiryAction implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnquiryAction)) return false;
        String other = ((EnquiryAction) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
