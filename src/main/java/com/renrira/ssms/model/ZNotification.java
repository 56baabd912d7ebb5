/*
 * One stored notification with title, body, image, type, payload text and a timestamp. Only the
 * read flag can change after creation.
 */
package com.renrira.ssms.model;

public class ZNotification {

    private String title;
    private String body;
    private String image;
    private String type;
    private String data_payload;
    private long timestamp;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getData_payload() {
        return data_payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changes the read state in place on this instance.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
