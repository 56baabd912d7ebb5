package com.renrira.ssms.model;

/**
 * A communication of the communication list; its messages are read by pk (CommunicationDetailActivity).
 */
public class Communication {

    private long pk;
    private String subject;
    private String senderName;
    private String prettyTime;

    public long getPk() {
        return pk;
    }

    public String getSubject() {
        return subject;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPrettyTime() {
        return prettyTime;
    }
}
