/*
 * Parcelable wrapper around a single string, so a letter attachment can be passed between Android
 * components. The only constructor reads from a parcel, so instances come from unparceling or from
 * something that sets the field directly.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A letter's attachment; "attachment" is the file's JSON (pk, url, ctype, original_file_name).
 */
public class Attachment implements Parcelable {

    private String attachment;

    protected Attachment(Parcel in) {
        // Reads back the one string that writeToParcel writes; both sides must keep to a single
        // string.
        attachment = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachment);
    }

    public String getAttachment() {
        return attachment;
    }
}
