/*
 * Parcelable syllabus entry with title, description, date parts, a file reference and an
 * attachment flag. writeToParcel writes six strings, then the flag as one byte, then two more
 * strings. The Parcel constructor reads them back in exactly that order, so CREATOR returns a copy
 * with the same values.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Syllabus implements Parcelable {

    private String title;
    private String description;
    private String start_date;
    private String end_date;
    private String start_day;
    private String start_month;
    /**
     * Kept apart from file; nothing here ties the flag to whether file is set.
     */
    private boolean attachment;
    private String file;
    private String file_pk;

    protected Syllabus(Parcel in) {
        title = in.readString();
        description = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        start_day = in.readString();
        start_month = in.readString();
        // The boolean travels as a byte: true is written as 1, and reading compares with 0, so 1
        // gives true, 0 gives false, and any other non-zero byte also gives true.
        attachment = in.readByte() != 0;
        file = in.readString();
        file_pk = in.readString();
    }

    public static final Creator<Syllabus> CREATOR = new Creator<Syllabus>() {
        @Override
        public Syllabus createFromParcel(Parcel in) {
            return new Syllabus(in);
        }

        @Override
        public Syllabus[] newArray(int size) {
            return new Syllabus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(start_day);
        dest.writeString(start_month);
        // Must sit between the sixth and seventh strings to match the read order; placing it
        // elsewhere would shift file and file_pk.
        dest.writeByte((byte) (attachment ? 1 : 0));
        dest.writeString(file);
        dest.writeString(file_pk);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_day() {
        return start_day;
    }

    public String getStart_month() {
        return start_month;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public String getFile() {
        return file;
    }

    public String getFile_pk() {
        return file_pk;
    }
}
