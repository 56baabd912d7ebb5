/*
 * Carries one weekly test with its teacher, date parts, maximum and obtained marks and two status
 * fields, all text apart from the int pk. Being Parcelable lets it travel in Intents and Bundles;
 * the Parcel constructor and writeToParcel must stay in step.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeeklyTest implements Parcelable {

    private int pk;
    private String name;
    private String description;
    private String teacher;
    private String day;
    private String month;
    private String year;
    private String max_marks;
    private String marks;
    private String status;
    private String test_status;

    /**
     * Reads in the exact order writeToParcel writes: the int pk first, then the ten strings.
     * Reordering either side shifts every later value into the wrong field.
     */
    protected WeeklyTest(Parcel in) {
        pk = in.readInt();
        name = in.readString();
        description = in.readString();
        teacher = in.readString();
        day = in.readString();
        month = in.readString();
        year = in.readString();
        max_marks = in.readString();
        marks = in.readString();
        status = in.readString();
        test_status = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WeeklyTest> CREATOR = new Creator<WeeklyTest>() {
        @Override
        public WeeklyTest createFromParcel(Parcel in) {
            return new WeeklyTest(in);
        }

        @Override
        public WeeklyTest[] newArray(int size) {
            return new WeeklyTest[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field.
        dest.writeInt(pk);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(teacher);
        dest.writeString(day);
        dest.writeString(month);
        dest.writeString(year);
        dest.writeString(max_marks);
        dest.writeString(marks);
        dest.writeString(status);
        dest.writeString(test_status);
    }

    public int getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public String getMarks() {
        return marks;
    }

    public String getStatus() {
        return status;
    }

    public String getTest_status() {
        return test_status;
    }
}
