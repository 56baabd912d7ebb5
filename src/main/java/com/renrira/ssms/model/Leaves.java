/*
 * Carries one staff leave application between Android components as a Parcelable, including its
 * dates, statuses, leave balances and approval entries. writeToParcel and the parcel constructor
 * walk the fields in one fixed order: twelve scalar values, then the balances as a typed LeaveType
 * array, then the approvals as the final string. Any field added must be written and read at the
 * same position on both sides, or every later value is read from the wrong place.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class Leaves implements Parcelable {

    private long pk;
    private String staff_name;
    private String father_name;
    private String gender;
    private String department_name;
    private String from_date;
    private String from_status;
    private String to_date;
    private String to_status;
    private String leave_date;
    private String reason;
    private String status;
    private LeaveType[] leave_bal;
    // The approvals cross the parcel as JSON, so Status needs no Parcelable of its own.
    private Status[] leave_approval;

    /**
     * Leaves both arrays null. writeTypedArray records a null array as absent, and Gson writes a
     * null approvals array as the text null, so an unset instance still round-trips through a
     * parcel.
     */
    public Leaves() {
    }

    /**
     * Reads pk as a long, then eleven strings from staff_name to status, then the balance array,
     * then the approvals string last.
     */
    protected Leaves(Parcel in) {
        pk = in.readLong();
        staff_name = in.readString();
        father_name = in.readString();
        gender = in.readString();
        department_name = in.readString();
        from_date = in.readString();
        from_status = in.readString();
        to_date = in.readString();
        to_status = in.readString();
        leave_date = in.readString();
        reason = in.readString();
        status = in.readString();
        // Rebuilds each element through LeaveType.CREATOR, so LeaveType's own read and write order
        // must match as well.
        leave_bal = in.createTypedArray(LeaveType.CREATOR);
        // Parses the string written last back into a Status array with a fresh Gson instance; the
        // text null yields a null array.
        leave_approval = new Gson().fromJson(in.readString(), Status[].class);
    }

    public static final Creator<Leaves> CREATOR = new Creator<Leaves>() {
        @Override
        public Leaves createFromParcel(Parcel in) {
            return new Leaves(in);
        }

        @Override
        public Leaves[] newArray(int size) {
            return new Leaves[size];
        }
    };

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getFrom_status() {
        return from_status;
    }

    public void setFrom_status(String from_status) {
        this.from_status = from_status;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getTo_status() {
        return to_status;
    }

    public void setTo_status(String to_status) {
        this.to_status = to_status;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(String leave_date) {
        this.leave_date = leave_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LeaveType[] getLeave_bal() {
        return leave_bal;
    }

    public void setLeave_bal(LeaveType[] leave_bal) {
        this.leave_bal = leave_bal;
    }

    /**
     * Returns the stored array itself, so element changes made by the caller show up in this
     * object.
     */
    public Status[] getLeave_approval() {
        return leave_approval;
    }

    public void setLeave_approval(Status[] leave_approval) {
        this.leave_approval = leave_approval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(staff_name);
        dest.writeString(father_name);
        dest.writeString(gender);
        dest.writeString(department_name);
        dest.writeString(from_date);
        dest.writeString(from_status);
        dest.writeString(to_date);
        dest.writeString(to_status);
        dest.writeString(leave_date);
        dest.writeString(reason);
        dest.writeString(status);
        // Passes the caller's flags on to each LeaveType; a null array is written as absent, so
        // createTypedArray returns null.
        dest.writeTypedArray(leave_bal, flags);
        // Must stay the last write, to match the constructor's last read; Gson serializes Status
        // by its fields, so changing those fields changes this text.
        dest.writeString(new Gson().toJson(leave_approval));
    }
}
