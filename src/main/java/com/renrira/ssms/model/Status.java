/*
 * Parcelable approval step holding staff, staff_des, status name and update time, all text.
 * writeToParcel writes the four strings and the Parcel constructor reads them back in the same
 * order, which is what lets CREATOR rebuild a copy with the same values.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Status implements Parcelable {

    private String staff;
    private String staff_des;
    private String status_name;
    private String updated_on;

    protected Status(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly; since all four fields are
        // strings, swapping two lines would not fail but would silently swap their values.
        staff = in.readString();
        staff_des = in.readString();
        status_name = in.readString();
        updated_on = in.readString();
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(staff);
        dest.writeString(staff_des);
        dest.writeString(status_name);
        dest.writeString(updated_on);
    }

    public String getStaff() {
        return staff;
    }

    public String getStaff_des() {
        return staff_des;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getUpdated_on() {
        return updated_on;
    }
}
