/*
 * Carries one leave type (its key, name and remaining balance) between Android components as a
 * Parcelable. The parcel constructor reads a long, a string and a double in the same order
 * writeToParcel writes them. Leaves relies on CREATOR to rebuild its typed array of balances, so
 * changing this order also breaks Leaves.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveType implements Parcelable {

    private long leave_type_pk;
    private String leave_type_name;
    /**
     * A double, so a fractional balance such as 1.5 passes through the parcel unchanged via
     * writeDouble and readDouble.
     */
    private double leave_balance;

    protected LeaveType(Parcel in) {
        leave_type_pk = in.readLong();
        leave_type_name = in.readString();
        leave_balance = in.readDouble();
    }

    public static final Creator<LeaveType> CREATOR = new Creator<LeaveType>() {
        @Override
        public LeaveType createFromParcel(Parcel in) {
            return new LeaveType(in);
        }

        @Override
        public LeaveType[] newArray(int size) {
            return new LeaveType[size];
        }
    };

    public long getLeave_type_pk() {
        return leave_type_pk;
    }

    public void setLeave_type_pk(long leave_type_pk) {
        this.leave_type_pk = leave_type_pk;
    }

    public String getLeave_type_name() {
        return leave_type_name;
    }

    public void setLeave_type_name(String leave_type_name) {
        this.leave_type_name = leave_type_name;
    }

    public double getLeave_balance() {
        return leave_balance;
    }

    public void setLeave_balance(double leave_balance) {
        this.leave_balance = leave_balance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(leave_type_pk);
        dest.writeString(leave_type_name);
        dest.writeDouble(leave_balance);
    }
}
