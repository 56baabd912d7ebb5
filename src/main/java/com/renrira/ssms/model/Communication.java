package com.renrira.ssms.model;

/**
 * A communication of the communication list; its messages are read by pk (CommunicationDetailActivity).
 */
public class Communication {

    private long pk;
    private String subject;

    public long getPk() {
        return pk;
    }

    public String getSubject() {
        return subject;
    }
}
