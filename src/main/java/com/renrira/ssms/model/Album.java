/*
 * Photo album that can be passed between Android components as a Parcelable. It carries its id,
 * text fields, a cover image, an image count and its list of images. The parcel constructor reads
 * values in exactly the order writeToParcel writes them, so the two must be changed together.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Album implements Parcelable {

    private long pk;
    private String title;
    private String description;
    private String date;
    private String image;
    /**
     * Nothing here keeps count equal to the size of images; the two are stored and set
     * independently.
     */
    private int count;
    private List<AlbumImage> images;

    public Album() {
    }

    /**
     * The read order must mirror writeToParcel: long, four strings, int, then the typed list. A
     * mismatch shifts every later read.
     */
    protected Album(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        image = in.readString();
        count = in.readInt();
        // The list is rebuilt through AlbumImage.CREATOR, so AlbumImage must itself be Parcelable
        // for writeTypedList and this call to agree.
        images = in.createTypedArrayList(AlbumImage.CREATOR);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(image);
        dest.writeInt(count);
        dest.writeTypedList(images);
    }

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

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public void setImages(List<AlbumImage> images) {
        this.images = images;
    }
}
