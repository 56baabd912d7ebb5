/*
 * Describes one menu entry as a plain data holder filled from JSON through Gson: name, title,
 * group, message, icon name, two int values, display flags and a free-form options object. It has
 * no behaviour of its own; callers read the getters to decide how the entry is used. Fields
 * without @SerializedName rely on their Java names matching the JSON keys exactly.
 */
package com.renrira.ssms.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Menu {

    private String name;
    private String title;
    private String group;
    private String message;
    /**
     * Gson maps the JSON key icon_name onto this camelCase field, so renaming the field does not
     * change the key.
     */
    @SerializedName("icon_name")
    private String iconName;
    private int location;
    private int since_version;
    private boolean dummy;
    private boolean highlight;
    /**
     * A boxed Boolean, unlike the primitive dummy and highlight, so it stays null when the key is
     * absent. Callers can therefore tell an unspecified value from an explicit false, but must
     * null-check before unboxing.
     */
    private Boolean restrict_screen_capture;
    /**
     * Kept as a raw Gson JsonObject, so whatever nested keys arrive are preserved without a
     * matching Java class. Callers must check both the object and each key for absence.
     */
    private JsonObject options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getSince_version() {
        return since_version;
    }

    public void setSince_version(int since_version) {
        this.since_version = since_version;
    }

    public boolean isDummy() {
        return dummy;
    }

    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public Boolean getRestrict_screen_capture() {
        return restrict_screen_capture;
    }

    public void setRestrict_screen_capture(Boolean restrict_screen_capture) {
        this.restrict_screen_capture = restrict_screen_capture;
    }

    public JsonObject getOptions() {
        return options;
    }

    public void setOptions(JsonObject options) {
        this.options = options;
    }
}
