/*
 * Read-only staff birthday entry with name, des, image and group, all text, exposed through
 * getters and with no setters.
 */
package com.renrira.ssms.model;

public class StaffBirthday {

    private String name;
    private String des;
    private String image;
    private String group;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }

    public String getGroup() {
        return group;
    }
}
