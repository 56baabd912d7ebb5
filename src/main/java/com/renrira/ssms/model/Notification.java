/*
 * Plain holder for a notification entry: name, image, source, url and a BirthdayAlert reference,
 * with a getter and setter each. It has no parceling, so it is shared by reference.
 */
package com.renrira.ssms.model;

public class Notification {

    private String name;
    private String image;
    private String source;
    private String url;
    /**
     * A reference that stays null until set, so readers should check it before use.
     */
    private BirthdayAlert birthdayAlert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BirthdayAlert getBirthdayAlert() {
        return birthdayAlert;
    }

    public void setBirthdayAlert(BirthdayAlert birthdayAlert) {
        this.birthdayAlert = birthdayAlert;
    }
}
