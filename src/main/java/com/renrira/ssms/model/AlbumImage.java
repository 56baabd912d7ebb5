/*
 * Describes one album image by key, image reference, type, title and position. It can be passed
 * through an Android Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumImage implements Parcelable {

	private String image;
	private String title;
	private String image_type;
	private long pk;
	private int index;

	/**
	 * Lets an instance be built empty and filled through setters, outside the Parcel path.
	 */
	public AlbumImage() {

	}

	/**
	 * The read order is pk, image, image_type, title, index, which differs from the field
	 * declaration order; it must match writeToParcel exactly or the values shift into the wrong
	 * fields.
	 */
	protected AlbumImage(Parcel in) {
		pk = in.readLong();
		image = in.readString();
		image_type = in.readString();
		title = in.readString();
		index = in.readInt();
	}

	public static final Creator<AlbumImage> CREATOR = new Creator<AlbumImage>() {
		@Override
		public AlbumImage createFromParcel(Parcel in) {
			return new AlbumImage(in);
		}

		@Override
		public AlbumImage[] newArray(int size) {
			return new AlbumImage[size];
		}
	};

	/**
	 * Copies a Parcelable[] into a typed array; System.arraycopy throws ArrayStoreException if any
	 * element is not an AlbumImage, and a null input throws on length.
	 */
	public static AlbumImage[] toObjects(final Parcelable[] parcelables) {
		AlbumImage[] objects = new AlbumImage[parcelables.length];
		System.arraycopy(parcelables, 0, objects, 0, parcelables.length);
		return objects;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(pk);
		dest.writeString(image);
		dest.writeString(image_type);
		dest.writeString(title);
		dest.writeInt(index);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_type() {
		return image_type;
	}

	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}

	public long getPk() {
		return pk;
	}

	public void setPk(long pk) {
		this.pk = pk;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
