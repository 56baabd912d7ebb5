/*
 * Carries one media entry (pk, subject, description, date, source, attachment and a list of
 * AlbumImage items) and implements Parcelable so it can be passed between Android components. The
 * fields are written and read in one fixed order: a long, five strings, then the list. The image
 * list is flattened and rebuilt through AlbumImage's CREATOR. The only constructor declared here
 * takes a Parcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Media implements Parcelable {

    private long pk;
    private String subject;
    private String description;
    private String date;
    private String source;
    private String attachment;
    /**
     * writeTypedList writes a null list as a marker, and createTypedArrayList reads that marker
     * back as null. An absent list therefore stays null rather than becoming empty.
     */
    private List<AlbumImage> images;

    protected Media(Parcel in) {
        pk = in.readLong();
        subject = in.readString();
        description = in.readString();
        date = in.readString();
        source = in.readString();
        attachment = in.readString();
        images = in.createTypedArrayList(AlbumImage.CREATOR);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public void setImages(List<AlbumImage> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(source);
        dest.writeString(attachment);
        // writeTypedList writes each element with flags 0 rather than forwarding the caller's
        // flags, unlike LedgerFee's writeTypedArray call.
        dest.writeTypedList(images);
    }
}
