/*
 * Holds one student's row in an exam's marks list and passes it between Android components as a
 * Parcelable. The identity fields are read-only, and only status, marks and valid have setters, so
 * editing a row touches just those three.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student's marks in an exam's subject, as the exam result call gives it and the marks
 * upload sends it back.
 */
public class ExamResult implements Parcelable {

    private long pk;
    private long student_pk;
    private String name;
    private String father_name;
    private String admission_no;
    private String roll_no;
    private String status;
    /**
     * Kept as text, so a blank or non-numeric entry can be held as it is without being parsed.
     */
    private String marks;
    /**
     * Starts true for objects built with the no-argument constructor; the parcel constructor
     * overwrites it with the stored flag.
     */
    private boolean valid = true;

    public ExamResult() {
    }

    /**
     * Reads nine values in the order writeToParcel writes them: two longs, six strings, then the
     * valid flag as one byte. Any field added must take the same position on both sides.
     */
    protected ExamResult(Parcel in) {
        pk = in.readLong();
        student_pk = in.readLong();
        name = in.readString();
        father_name = in.readString();
        admission_no = in.readString();
        roll_no = in.readString();
        status = in.readString();
        marks = in.readString();
        valid = in.readByte() != 0;
    }

    public static final Creator<ExamResult> CREATOR = new Creator<ExamResult>() {
        @Override
        public ExamResult createFromParcel(Parcel in) {
            return new ExamResult(in);
        }

        @Override
        public ExamResult[] newArray(int size) {
            return new ExamResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeLong(student_pk);
        dest.writeString(name);
        dest.writeString(father_name);
        dest.writeString(admission_no);
        dest.writeString(roll_no);
        dest.writeString(status);
        dest.writeString(marks);
        dest.writeByte((byte) (valid ? 1 : 0));
    }

    public long getPk() {
        return pk;
    }

    public long getStudent_pk() {
        return student_pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
