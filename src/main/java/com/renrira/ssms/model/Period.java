/*
 * Describes one timetable slot (start time, subject, teacher, class name and a break flag), filled
 * from JSON through Gson and passed between Android components as a Parcel. writeToParcel and the
 * Parcel constructor keep the same order: four strings, then one byte for the flag. toObjects
 * turns a generic Parcelable[] back into a typed Period[].
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Period implements Parcelable {

    private String start_time;
    private String subject;
    private String teacher;
    private String class_name;
    @SerializedName("break")
    private boolean isBreak;

    protected Period(Parcel in) {
        start_time = in.readString();
        subject = in.readString();
        teacher = in.readString();
        class_name = in.readString();
        isBreak = in.readByte() != 0;
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };

    /**
     * Copies element by element with System.arraycopy, which checks each element's runtime type.
     * Three Period entries give a Period[3], and an empty array gives an empty Period[]. A null
     * argument throws NullPointerException at parcelables.length, and any non-Period element
     * throws ArrayStoreException.
     */
    public static Period[] toObjects(final Parcelable[] parcelables) {
        Period[] objects = new Period[parcelables.length];
        System.arraycopy(parcelables, 0, objects, 0, parcelables.length);
        return objects;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public void setBreak(boolean isBreak) {
        this.isBreak = isBreak;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_time);
        dest.writeString(subject);
        dest.writeString(teacher);
        dest.writeString(class_name);
        dest.writeByte((byte) (isBreak ? 1 : 0));
    }
}
