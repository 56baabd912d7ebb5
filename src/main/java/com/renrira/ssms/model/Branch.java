/*
 * Holds a branch's key and name. It passes through an Android Parcel by writing pk then name and
 * reading them back in that order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Branch implements Parcelable {

	private long pk;
	private String name;

	/**
	 * The only constructor reads from a Parcel, in the same order writeToParcel writes: pk first,
	 * then name.
	 */
	protected Branch(Parcel in) {
		this.pk = in.readLong();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(pk);
		dest.writeString(name);
	}

	public static final Creator<Branch> CREATOR = new Creator<Branch>() {
		@Override
		public Branch createFromParcel(Parcel source) {
			return new Branch(source);
		}

		@Override
		public Branch[] newArray(int size) {
			return new Branch[size];
		}
	};

	public long getPk() {
		return pk;
	}

	public void setPk(long pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
