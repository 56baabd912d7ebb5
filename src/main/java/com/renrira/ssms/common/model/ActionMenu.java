/*
 * Describes one menu entry: a title, three int resource values, a target Class and a wrapped Menu
 * that supplies the position, highlight and screen-capture values. Setting the notification count
 * fires a "notification_count" property change. Listeners registered through
 * addPropertyChangeListener replace one another. The wrapped menu must be non-null before
 * getPosition, isNew or isRestrict_screen_capture is called.
 */
package com.renrira.ssms.common.model;

import com.google.gson.JsonObject;
import com.renrira.ssms.model.Menu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ActionMenu{
    /**
     * The values 1 to 3 are the only menu locations that getPosition will use in place of the
     * stored position.
     */
    public static final int TOP_SLIDE_MENUS = 1;
    public static final int QUICK_MENUS = 2;
    public static final int BOTH = 3;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Holds the last listener passed to addPropertyChangeListener so that the next call can
     * unregister it first.
     */
    private PropertyChangeListener listener;

    private String title;
    private int icon;
    private int drawable;
    private int background;

    private Class clazz;
    private int notificationCount;
    private String message;
    private int position;
    private JsonObject options;
    private Menu menu;

    /**
     * The position given here is only a fallback for getPosition. The notification count starts at
     * 0, and message and options stay null until they are set.
     */
    public ActionMenu(int position, int icon, int drawable, int background, String title, Class clazz, Menu menu ) {
        this.position = position;
        this.icon = icon;
        this.drawable = drawable;
        this.background = background;
        this.title = title;
        this.clazz = clazz;
        this.menu = menu;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
        // PropertyChangeSupport skips events whose old and new values are equal, so the old value
        // is fixed at -1. An event then fires even when the same count is set again, and only a
        // new count of -1 is suppressed.
        pcs.firePropertyChange("notification_count", -1, notificationCount);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Unregisters the previous listener before adding the new one, so repeated calls replace
     * listeners rather than stack them.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if(this.listener != null){
            removePropertyChangeListener(this.listener);
        }
        this.listener = listener;
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPosition() {
        // For example, a menu location of 2 returns 2, while a location of 0 or 5 falls back to
        // the position field.
        return (menu.getLocation() >= 1 && menu.getLocation() <= 3) ? menu.getLocation() : position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public JsonObject getOptions() {
        return options;
    }

    public void setOptions(JsonObject options) {
        this.options = options;
    }

    public boolean isNew() {
        return menu.isHighlight();
    }

    public Boolean isRestrict_screen_capture() {
        return menu.getRestrict_screen_capture();
    }
}
