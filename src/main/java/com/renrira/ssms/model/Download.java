/*
 * Holds one downloadable item (id, attachment, file id, title, creation time, source and link) and
 * lets Android pass it between components through a Parcel. The protected Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. CREATOR is how the platform
 * rebuilds instances from a Parcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    private long pk;
    private String attachment;
    private String file_pk;
    private String title;
    private long created_on; //timestamp
    private String source;
    private String link;

    /**
     * The only constructor, reached through CREATOR. It reads pk, attachment, title, created_on,
     * file_pk, source and link in that order, which differs from declaration order. Any new field
     * must go in at the same position here and in writeToParcel, or every later value is misread.
     */
    protected Download(Parcel in) {
        pk = in.readLong();
        attachment = in.readString();
        title = in.readString();
        created_on = in.readLong();
        file_pk = in.readString();
        source = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(attachment);
        dest.writeString(title);
        dest.writeLong(created_on);
        dest.writeString(file_pk);
        dest.writeString(source);
        dest.writeString(link);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment_url) {
        this.attachment = attachment_url;
    }

    public String getFile_pk() {
        return file_pk;
    }

    public void setFile_pk(String file_pk) {
        this.file_pk = file_pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on_timestamp) {
        this.created_on = created_on_timestamp;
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

    public long getPk() {
        return pk;
    }
}
