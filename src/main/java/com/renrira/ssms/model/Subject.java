/*
 * Parcelable subject with a numeric pk and a name; writeToParcel writes the long then the string,
 * and the Parcel constructor reads them back in that same order for CREATOR.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subject implements Parcelable {

    private long pk;
    private String name;

    protected Subject(Parcel in) {
        // The order must match the write side: the long was written first, so reading the string
        // first would pull the wrong bytes into both fields.
        pk = in.readLong();
        name = in.readString();
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(name);
    }

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }
}
