/*
 * Read-only record of a visitor's name, address, phone, email, purpose and image text.
 */
package com.renrira.ssms.model;

public class Visitor {

    private String name;
    private String address;
    private String phone;
    private String email;
    private String purpose;
    private String image;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getImage() {
        return image;
    }
}
