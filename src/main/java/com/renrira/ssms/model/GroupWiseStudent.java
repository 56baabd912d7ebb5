/*
 * Holds one student row for a group-wise listing, with identity fields, an image reference and
 * contact numbers, each a string with a plain getter and setter. Three phone fields sit side by
 * side: the student's own mobile and one each for the father and the mother. Any of them can be
 * null or empty, so a caller choosing a number to show or dial must check each one.
 */
package com.renrira.ssms.model;

public class GroupWiseStudent {

    private String name;
    private String admission_no;
    private String class_name;
    /**
     * A plain string; nothing here checks whether it holds a URL, a path or nothing at all.
     */
    private String image;
    private String gender;
    private String father_name;
    private String mobile;
    private String father_phone;
    private String mother_phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public void setAdmission_no(String admission_no) {
        this.admission_no = admission_no;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
}
