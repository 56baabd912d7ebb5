package com.renrira.ssms.Interfaces;

/**
 * Holds the values of the admission enquiry form while its steps fill them in.
 */
public interface EnquiryDataUpdater {

    void updateValue(String key, Object value);

    void removeValue(String key);

    Object getValue(String key);
}
