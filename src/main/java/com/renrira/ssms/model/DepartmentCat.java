/*
 * Carries one department entry (its key, its name and a checked flag) between Android components
 * as a Parcelable. Only the checked flag can change after creation, through setChecked. The key
 * and name are fixed by the parcel they came from.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartmentCat implements Parcelable {

    private int pk;
    private String name;
    private boolean checked;

    /**
     * Reads pk, then name, then checked, in the order writeToParcel writes them; reordering either
     * side misaligns every later field.
     */
    protected DepartmentCat(Parcel in) {
        pk = in.readInt();
        name = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<DepartmentCat> CREATOR = new Creator<DepartmentCat>() {
        @Override
        public DepartmentCat createFromParcel(Parcel in) {
            return new DepartmentCat(in);
        }

        @Override
        public DepartmentCat[] newArray(int size) {
            return new DepartmentCat[size];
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

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
