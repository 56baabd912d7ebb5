/*
 * Selectable department that can be passed as a Parcelable. It has a public no-arg constructor and
 * setters, so it can also be built and changed in code.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Department implements Parcelable {

    /**
     * pk is an int and is written with writeInt, so the parcel constructor must read it with
     * readInt.
     */
    private int pk;
    private String name;
    private boolean checked;

    public Department() {
    }

    protected Department(Parcel in) {
        pk = in.readInt();
        name = in.readString();
        // The read order of int, string, byte mirrors writeToParcel; changing one side alone
        // misaligns the rest.
        checked = in.readByte() != 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pk);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the name, which is null on an instance made with the no-arg constructor until
     * setName is called.
     */
    @Override
    public String toString() {
        return name;
    }
}
