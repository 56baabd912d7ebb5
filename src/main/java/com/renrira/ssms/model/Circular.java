/*
 * Carries a circular notice: its title, text, dates, target classes, flags and attachments. It
 * travels through an Android Parcel. writeToParcel and the Parcel constructor must handle the same
 * thirteen fields in the same order. Booleans go over the Parcel as single bytes, and the
 * attachments go as a typed array of ResourceAttachment.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Circular implements Parcelable {

    private long pk;
    private String title;
    private String description;
    /**
     * selection is parcelled along with the data fields, so its value survives being passed
     * between components.
     */
    private boolean selection;
    private String date;
    private boolean public_show;
    private String classes;
    private String notification_sms;
    private String message;
    private String publish_date;
    private String month;
    private boolean attachment;
    private ResourceAttachment[] attachments;

    /**
     * Each read must follow writeToParcel's order; inserting a field in only one of the two
     * methods shifts every later value.
     */
    protected Circular(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        description = in.readString();
        // A byte of 0 means false and any other byte means true, matching the 1/0 written below.
        selection = in.readByte() != 0;
        date = in.readString();
        public_show = in.readByte() != 0;
        classes = in.readString();
        notification_sms = in.readString();
        message = in.readString();
        publish_date = in.readString();
        month = in.readString();
        // The attachment flag and the attachments array are stored separately, so the flag is not
        // derived from whether the array is empty.
        attachment = in.readByte() != 0;
        // createTypedArray rebuilds the array with ResourceAttachment.CREATOR and returns null
        // when a null array was written.
        attachments = in.createTypedArray(ResourceAttachment.CREATOR);
    }

    public static final Creator<Circular> CREATOR = new Creator<Circular>() {
        @Override
        public Circular createFromParcel(Parcel in) {
            return new Circular(in);
        }

        @Override
        public Circular[] newArray(int size) {
            return new Circular[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter i is the Parcelable flags value, passed on to each attachment's writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(pk);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeByte((byte) (selection ? 1 : 0));
        parcel.writeString(date);
        parcel.writeByte((byte) (public_show ? 1 : 0));
        parcel.writeString(classes);
        parcel.writeString(notification_sms);
        parcel.writeString(message);
        parcel.writeString(publish_date);
        parcel.writeString(month);
        parcel.writeByte((byte) (attachment ? 1 : 0));
        // Written last, matching the constructor, which reads attachments last.
        parcel.writeTypedArray(attachments, i);
    }

    public boolean isPublic_show() {
        return public_show;
    }

    public void setPublic_show(boolean public_show) {
        this.public_show = public_show;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getNotification_sms() {
        return notification_sms;
    }

    public void setNotification_sms(String notification_sms) {
        this.notification_sms = notification_sms;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    /**
     * Returns the stored array itself, so callers can see a null and must check it.
     */
    public ResourceAttachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(ResourceAttachment[] attachments) {
        this.attachments = attachments;
    }
}
