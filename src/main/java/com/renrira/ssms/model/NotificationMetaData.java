/*
 * Immutable bundle of an int icon value, an int color value, a Class and a Menu. All four fields
 * are final and assigned only in the constructor, and there are no setters.
 */
package com.renrira.ssms.model;

public class NotificationMetaData {

    private final int icon;
    private final int color;
    private final Class clazz;
    private final Menu menu;

    public NotificationMetaData(int icon, int color, Class clazz, Menu menu) {
        this.icon = icon;
        this.color = color;
        this.clazz = clazz;
        this.menu = menu;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public Class getClazz() {
        return clazz;
    }

    public Menu getMenu() {
        return menu;
    }
}
