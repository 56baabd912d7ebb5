/*
 * Describes one message record and is Parcelable so it can cross Android component boundaries. It
 * holds the subject, recipients, creator, contact type, creation time, a display-ready time
 * string, an attachment flag and a file reference. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsList implements Parcelable {
    private long pk;
    private String subject;
    private String recipients;
    private String created_by;
    private String contact_type;
    /**
     * Kept as a string here, unlike the long timestamp used by Download.
     */
    private String created_on;

    /**
     * Also travels in the parcel, so a value set on one side arrives on the other as the same
     * string, independent of created_on.
     */
    private String prettyTime;

    private String file;

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    /**
     * Declared among the methods, but parcelled between prettyTime and file.
     */
    private boolean attachment;

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    /**
     * Reads pk, five text fields, prettyTime, the attachment byte and file in that order, matching
     * writeToParcel. The byte reads back true when it is non-zero.
     */
    protected SmsList(Parcel in) {
        pk = in.readLong();
        subject = in.readString();
        recipients = in.readString();
        created_by = in.readString();
        contact_type = in.readString();
        created_on = in.readString();
        prettyTime = in.readString();
        attachment = in.readByte() != 0;
        file = in.readString();
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(subject);
        dest.writeString(recipients);
        dest.writeString(created_by);
        dest.writeString(contact_type);
        dest.writeString(created_on);
        dest.writeString(prettyTime);
        dest.writeByte((byte) (attachment ? 1 : 0));
        dest.writeString(file);
    }

    /**
     * Lets the platform rebuild single records, and arrays of them, from a Parcel.
     */
    public static final Creator<SmsList> CREATOR = new Creator<SmsList>() {
        @Override
        public SmsList createFromParcel(Parcel in) {
            return new SmsList(in);
        }

        @Override
        public SmsList[] newArray(int size) {
            return new SmsList[size];
        }
    };

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPrettyTime() {
        return prettyTime;
    }

    public void setPrettyTime(String prettyTime) {
        this.prettyTime = prettyTime;
    }
}
