/*
 * Transport attendance row for one student whose Java names differ from the JSON keys, so
 * @SerializedName maps student_pk, father_name, class_name and pick_point for Gson. status is the
 * only field with a setter.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

public class StudentTransportAttendance {

    @SerializedName("student_pk")
    private long studentPk;
    private String name;
    @SerializedName("father_name")
    private String fatherName;
    private String gender;
    @SerializedName("class_name")
    private String className;
    private String image;
    @SerializedName("pick_point")
    private String pickPoint;
    /**
     * Defaults to false when the JSON omits it; setStatus changes only this in-memory copy.
     */
    private boolean status;

    public String getName() {
        return name;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getGender() {
        return gender;
    }

    public String getClassName() {
        return className;
    }

    public String getImage() {
        return image;
    }

    public String getPickPoint() {
        return pickPoint;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
