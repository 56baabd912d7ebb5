/*
 * Parcelable attendance row for one student with student_pk, names, image, registration and roll
 * numbers, and an updated_status text that the setter may change. writeToParcel writes one long
 * then six strings, and the Parcel constructor reads them back in that order for CREATOR.
 * student_pk has no getter here, yet it still travels through the parcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentAttendance implements Parcelable {

    private long student_pk;
    private String name;
    private String father_name;
    private String image;
    private String reg_no;
    private String roll_no;
    private String updated_status;

    protected StudentAttendance(Parcel in) {
        // The long comes first because writeToParcel writes it first; reading a string before it
        // would misalign every later field.
        student_pk = in.readLong();
        name = in.readString();
        father_name = in.readString();
        image = in.readString();
        reg_no = in.readString();
        roll_no = in.readString();
        updated_status = in.readString();
    }

    public static final Creator<StudentAttendance> CREATOR = new Creator<StudentAttendance>() {
        @Override
        public StudentAttendance createFromParcel(Parcel in) {
            return new StudentAttendance(in);
        }

        @Override
        public StudentAttendance[] newArray(int size) {
            return new StudentAttendance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(student_pk);
        dest.writeString(name);
        dest.writeString(father_name);
        dest.writeString(image);
        dest.writeString(reg_no);
        dest.writeString(roll_no);
        // updated_status is written last, so a value set through setUpdated_status before
        // parceling survives: set it to a new text, parcel, and the rebuilt copy returns that
        // text.
        dest.writeString(updated_status);
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getImage() {
        return image;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getUpdated_status() {
        return updated_status;
    }

    /**
     * Changes only this instance, with no check on what text is stored.
     */
    public void setUpdated_status(String updated_status) {
        this.updated_status = updated_status;
    }
}
