/*
 * Extends User with a person's contact, family, identity, address and vehicle details, each stored
 * as given and exposed through getters and setters. The protected and package-private fields can
 * be read directly by subclasses and same-package classes. Staff relies on this in its emptiness
 * checks. No method here validates, formats or derives one field from another.
 */
package com.renrira.ssms.common.model;

public class Person extends User {
    /**
     * These fields are protected because Staff reads dob, father_name, address and mobile directly
     * when it decides whether its personal details are empty.
     */
    protected String phone;
    protected String mobile;
    protected String address;
    protected String father_name;
    protected String dob;
    protected String mother_name;
    /**
     * Both flags default to false until a setter changes them.
     */
    private boolean verified;
    private boolean authorised;

    /**
     * This field has package-private access, so Staff reads it directly in its personal-detail
     * check. The other fields declared without a modifier are open in the same way to any class in
     * this package.
     */
    String adhaar_card_no;

    /**
     * Kept separately from dob, and setting dob never updates this field, so callers must set the
     * two fields consistently themselves.
     */
    private String formatted_dob;

    /**
     * Defaults to false, and only setBirthday_shown changes it.
     */
    private boolean birthday_shown;

    private String gender;

    private String father_salutation;

    /**
     * The field is named isChecked, so its getter is isChecked() and its setter is setChecked.
     */
    private boolean isChecked;

    private String city;

    private String state;

    /**
     * A primitive long, so it reads 0 when no vehicle has been set rather than null.
     */
    private long vehicle_pk;

    private String card_no;

    private String tracking_url;

    String blood_group;

    private String pin_code;

    String mother_phone;

    private String mother_salutation;

    String father_phone;

    private String vehicle_name;

    String category;

    String religion;

    private String father_image;

    private String mother_image;

    String marital_status;

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAdhaar_card_no() {
        return adhaar_card_no;
    }

    public void setAdhaar_card_no(String adhaar_card_no) {
        this.adhaar_card_no = adhaar_card_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked and does not shadow the field, so the assignment needs no
     * this prefix.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }

    public boolean isAuthorised() {
        return authorised;
    }

    public void setAuthorised(boolean authorised) {
        this.authorised = authorised;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFormatted_dob() {
        return formatted_dob;
    }

    public void setFormatted_dob(String formatted_dob) {
        this.formatted_dob = formatted_dob;
    }

    public boolean isBirthday_shown() {
        return birthday_shown;
    }

    public void setBirthday_shown(boolean birthday_shown) {
        this.birthday_shown = birthday_shown;
    }

    public String getFather_salutation() {
        return father_salutation;
    }

    public void setFather_salutation(String father_salutation) {
        this.father_salutation = father_salutation;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public void setTracking_url(String tracking_url) {
        this.tracking_url = tracking_url;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getMother_name() {
        return mother_name;
    }

    /**
     * The mother and father phone setters and getters store and return their values exactly as
     * given, with no check or format applied.
     */
    public void setMother_phone(String mother_phone) {
        this.mother_phone = mother_phone;
    }

    public void setMother_salutation(String mother_salutation) {
        this.mother_salutation = mother_salutation;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public String getMother_salutation() {
        return mother_salutation;
    }

    public void setFather_phone(String father_phone) {
        this.father_phone = father_phone;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getFather_image() {
        return father_image;
    }

    public void setFather_image(String father_image) {
        this.father_image = father_image;
    }

    public String getMother_image() {
        return mother_image;
    }

    public void setMother_image(String mother_image) {
        this.mother_image = mother_image;
    }
}
