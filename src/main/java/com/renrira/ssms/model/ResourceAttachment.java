/*
 * Holds one resource entry's pk, title, source, link and attachment, and implements Parcelable so
 * it can be handed between Android components. Fields are written as a long followed by four
 * strings and read back in that same order through CREATOR.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceAttachment implements Parcelable {

    private long pk;
    private String title;
    private String source;
    private String link;
    private String attachment;

    /**
     * Must read in the order writeToParcel writes: pk first as a long, then title, source, link
     * and attachment. Reading pk with readString, or skipping a field, would misalign all later
     * values.
     */
    protected ResourceAttachment(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        source = in.readString();
        link = in.readString();
        attachment = in.readString();
    }

    public static final Creator<ResourceAttachment> CREATOR = new Creator<ResourceAttachment>() {
        @Override
        public ResourceAttachment createFromParcel(Parcel in) {
            return new ResourceAttachment(in);
        }

        @Override
        public ResourceAttachment[] newArray(int size) {
            return new ResourceAttachment[size];
        }
    };

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Zero, because no file descriptors are among the written fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(link);
        dest.writeString(attachment);
    }
}
