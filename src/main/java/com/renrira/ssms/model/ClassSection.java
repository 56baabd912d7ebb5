/*
 * Class section that can be passed both as a Parcelable and through Java serialization, with a
 * checked flag for selection. Equality and hashing use only pk. Two instances with the same pk but
 * a different name or checked state are therefore equal, and a set holds just one of them.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A class section; name is the class with its section. checked marks it selected in lists.
 */
public class ClassSection implements Parcelable, Serializable {

    private long pk;
    private String name;
    private String classname;
    private String section;
    /**
     * checked is written to the parcel and included in serialization, so a section's selection
     * survives being passed along.
     */
    private boolean checked;

    protected ClassSection(Parcel in) {
        pk = in.readLong();
        name = in.readString();
        classname = in.readString();
        section = in.readString();
        // Byte 0 reads as false and any other value as true, matching the 1/0 written in
        // writeToParcel.
        checked = in.readByte() != 0;
    }

    public static final Creator<ClassSection> CREATOR = new Creator<ClassSection>() {
        @Override
        public ClassSection createFromParcel(Parcel in) {
            return new ClassSection(in);
        }

        @Override
        public ClassSection[] newArray(int size) {
            return new ClassSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(name);
        dest.writeString(classname);
        dest.writeString(section);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getClassname() {
        return classname;
    }

    public String getSection() {
        return section;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassSection)) return false;
        // Compares pk only; for example, pk 5 "VI-A" checked equals pk 5 "VI-A" unchecked.
        return pk == ((ClassSection) o).pk;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which uses pk alone, or hash-based collections would
        // treat equal sections as different.
        return Long.hashCode(pk);
    }
}
