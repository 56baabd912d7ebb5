/*
 * Carries one section's attendance for a date, and is Parcelable so it can be passed between
 * Android components. It holds the class name, present, absent and leave counts, an unmarked
 * count, a holiday flag, per-student records, and notification and SMS type codes. The Parcel
 * constructor and writeToParcel must use the same order, and per-student entries go through
 * StudentAttendance.CREATOR.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionAttendance implements Parcelable {

    private long section_pk;
    private String class_name;
    /**
     * Present, absent and leave counts are strings while unmarked_count is an int, so combining
     * them needs parsing first.
     */
    private String present_count;
    private String absent_count;
    private String leave_count;

    private int notification_type;
    private int sms_type;

    private String date;
    private boolean holiday;
    private StudentAttendance[] attendance;
    private int unmarked_count;

    /**
     * Reads in writeToParcel's order, which differs from declaration order. unmarked_count and
     * holiday come right after the three count strings, and notification_type and sms_type come
     * last. A reordered read misassigns every value after it.
     */
    protected SectionAttendance(Parcel in) {
        section_pk = in.readLong();
        class_name = in.readString();
        present_count = in.readString();
        absent_count = in.readString();
        leave_count = in.readString();
        unmarked_count = in.readInt();
        holiday = in.readByte() != 0;
        date = in.readString();
        // Must sit between date and notification_type, where writeTypedArray placed the array.
        attendance = in.createTypedArray(StudentAttendance.CREATOR);
        notification_type = in.readInt();
        sms_type = in.readInt();
    }

    /**
     * Mirrors the constructor. A true holiday is stored as byte 1, and any non-zero byte reads
     * back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(section_pk);
        dest.writeString(class_name);
        dest.writeString(present_count);
        dest.writeString(absent_count);
        dest.writeString(leave_count);
        dest.writeInt(unmarked_count);
        dest.writeByte((byte) (holiday ? 1 : 0));
        dest.writeString(date);
        // Passes flags on to each StudentAttendance's own writeToParcel.
        dest.writeTypedArray(attendance, flags);
        dest.writeInt(notification_type);
        dest.writeInt(sms_type);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild single sections, and arrays of them, from a Parcel.
     */
    public static final Creator<SectionAttendance> CREATOR = new Creator<SectionAttendance>() {
        @Override
        public SectionAttendance createFromParcel(Parcel in) {
            return new SectionAttendance(in);
        }

        @Override
        public SectionAttendance[] newArray(int size) {
            return new SectionAttendance[size];
        }
    };

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getPresent_count() {
        return present_count;
    }

    public void setPresent_count(String present_count) {
        this.present_count = present_count;
    }

    public String getAbsent_count() {
        return absent_count;
    }

    public void setAbsent_count(String absent_count) {
        this.absent_count = absent_count;
    }

    public String getLeave_count() {
        return leave_count;
    }

    public void setLeave_count(String leave_count) {
        this.leave_count = leave_count;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public StudentAttendance[] getAttendance() {
        return attendance;
    }

    public void setAttendance(StudentAttendance[] attendance) {
        this.attendance = attendance;
    }

    public int getUnmarked_count() {
        return unmarked_count;
    }

    public void setUnmarked_count(int unmarked_count) {
        this.unmarked_count = unmarked_count;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(int notification_type) {
        this.notification_type = notification_type;
    }

    public int getSms_type() {
        return sms_type;
    }

    public void setSms_type(int sms_type) {
        this.sms_type = sms_type;
    }

    public long getSection_pk() {
        return section_pk;
    }

    public void setSection_pk(long section_pk) {
        this.section_pk = section_pk;
    }
}
