/*
 * Represents a student and can be passed as an Android Parcelable or through Java serialization.
 * It holds two ids, a photo, name, father's name, both parents' phones, gender, ledger and
 * admission numbers, class, mobile, a new-admission flag and a selection flag. The full
 * constructor and the Parcel pair set the same fourteen fields. toString gives just the name, and
 * hashCode uses pk when it is positive.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Student implements Parcelable, Serializable {
    private long pk;
    private long student_profile_pk;

    private String image;
    private String name;
    private String father_name;
    private String gender;
    private String ledger_no;
    private String mother_phone;
    private String father_phone;
    private String className;
    private boolean newAdmission;
    private String admissionNo;
    private String mobile;

    @Override
    public String toString() {
        return name;
    }

    /**
     * Selection state. It is parcelled too, so a checked student is still checked after crossing a
     * Parcel.
     */
    private boolean isChecked;

    /**
     * Builds a student from just an image and a name: both ids are 0, every other text field is
     * null and both flags are false. With pk 0, hashCode falls back to the identity hash.
     */
    public Student(String image, String name) {
        this(0, 0, image, name, null, null, null, null, null, null, false, null, null, false);
    }

    /**
     * The parameter order puts father_phone before mother_phone, matching the parcel order, though
     * the fields are declared the other way round.
     */
    public Student(long pk, long student_profile_pk, String image, String name, String father_name, String gender, String ledger_no, String father_phone, String mother_phone, String className, boolean newAdmission, String admissionNo, String mobile, boolean isChecked) {
        this.pk = pk;
        this.student_profile_pk = student_profile_pk;
        this.image = image;
        this.name = name;
        this.father_name = father_name;
        this.gender = gender;
        this.ledger_no = ledger_no;
        this.father_phone = father_phone;
        this.mother_phone = mother_phone;
        this.className = className;
        this.newAdmission = newAdmission;
        this.admissionNo = admissionNo;
        this.mobile = mobile;
        this.isChecked = isChecked;
    }

    /**
     * Reads the fourteen fields in the same order writeToParcel writes them. newAdmission and
     * isChecked are single bytes, where any non-zero value means true.
     */
    protected Student(Parcel in) {
        pk = in.readLong();
        student_profile_pk = in.readLong();
        image = in.readString();
        name = in.readString();
        father_name = in.readString();
        gender = in.readString();
        ledger_no = in.readString();
        father_phone = in.readString();
        mother_phone = in.readString();
        className = in.readString();
        newAdmission = in.readByte() != 0;
        admissionNo = in.readString();
        mobile = in.readString();
        isChecked = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild single students, and arrays of them, from a Parcel.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field, so a new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeLong(student_profile_pk);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(father_name);
        dest.writeString(gender);
        dest.writeString(ledger_no);
        dest.writeString(father_phone);
        dest.writeString(mother_phone);
        dest.writeString(className);
        dest.writeByte((byte) (newAdmission ? 1 : 0));
        dest.writeString(admissionNo);
        dest.writeString(mobile);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public boolean isNewAdmission() {
        return newAdmission;
    }

    public void setNewAdmission(boolean newAdmission) {
        this.newAdmission = newAdmission;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String pic) {
        this.image = pic;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getLedger_no() {
        return ledger_no;
    }

    public void setLedger_no(String ledger_no) {
        this.ledger_no = ledger_no;
    }

    public long getStudent_profile_pk() {
        return student_profile_pk;
    }

    public void setStudent_profile_pk(long student_profile_pk) {
        this.student_profile_pk = student_profile_pk;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public void setFather_phone(String father_phone) {
        this.father_phone = father_phone;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public void setMother_phone(String mother_phone) {
        this.mother_phone = mother_phone;
    }

    /**
     * Uses pk as the hash when it is positive, cast to int, and otherwise the identity hash. For
     * example, pk 42 hashes to 42, and pk 0 or a negative pk gives Object's identity hash. pk
     * 4294967338 (2^32 + 42) also hashes to 42, because the cast keeps only the low 32 bits.
     */
    @Override
    public int hashCode() {
        return pk > 0 ? (int) pk : super.hashCode();
    }
}
