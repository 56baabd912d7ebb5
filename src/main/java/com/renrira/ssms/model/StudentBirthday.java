/*
 * Read-only student birthday entry with name, des and image as text, exposed through getters.
 */
package com.renrira.ssms.model;

public class StudentBirthday {

    private String name;
    private String des;
    private String image;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }
}
