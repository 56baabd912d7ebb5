/*
 * Holds one news item's subject, description, date and attachment, all as strings. It implements
 * Parcelable so an item can be flattened into a Parcel and rebuilt on the other side through
 * CREATOR.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {

    private String subject;
    private String description;
    private String date;
    private String attachment;

    /**
     * Reads the four strings in the same order writeToParcel writes them. Swapping two lines on
     * only one side would silently exchange their values, for example subject and description.
     */
    protected News(Parcel in) {
        subject = in.readString();
        description = in.readString();
        date = in.readString();
        attachment = in.readString();
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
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
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(attachment);
    }
}
