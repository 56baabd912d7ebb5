/*
 * Message record for a conversation: subject, text, sender details, a timestamp, reply permission,
 * a local send state and attachments. Setters exist only for the values that change on the device:
 * text, time, the self flag, send state and attachments. The nested Attachment type describes each
 * file by its MIME type, location, id and name.
 */
package com.renrira.ssms.model;

/**
 * A message of a communication. messageStatus is kept on this device: 10 sending, 11 sent, 12 failed.
 */
public class ChatMessage {

    private String subject;
    private String message;
    private String role;
    private String senderName;
    private String senderPhoto;
    private long timeStamp;
    /**
     * self is settable, unlike role and the sender fields, so a message composed here can be
     * marked as the user's own.
     */
    private boolean self;
    private boolean can_reply;
    /**
     * Defaults to 0, which is none of the 10, 11 or 12 states, so a message that was never given a
     * status matches no state.
     */
    private int messageStatus;
    private Attachment[] attachments;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRole() {
        return role;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isCan_reply() {
        return can_reply;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    /**
     * Static nested type, so attachments can exist without a ChatMessage. It shares its simple
     * name with the top-level Attachment model, so code outside this class must pick the right one
     * in its imports.
     */
    public static class Attachment {

        private String mimeType;
        private String attachment;
        /**
         * filePk is a primitive long, so a missing id reads as 0.
         */
        private long filePk;
        private String fileName;

        public Attachment(String mimeType, String attachment, long filePk, String fileName) {
            this.mimeType = mimeType;
            this.attachment = attachment;
            this.filePk = filePk;
            this.fileName = fileName;
        }

        public String getMimeType() {
            return mimeType;
        }

        /**
         * The file's URL, or its local path while the message is being sent.
         */
        public String getAttachment() {
            return attachment;
        }

        public long getFilePk() {
            return filePk;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
