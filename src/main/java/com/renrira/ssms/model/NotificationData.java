/*
 * Wraps an array of ZNotification so the array can be held and passed as one object. The array is
 * null until it is set.
 */
package com.renrira.ssms.model;

public class NotificationData {

    private ZNotification[] notifications;

    public ZNotification[] getNotifications() {
        return notifications;
    }

    public void setNotifications(ZNotification[] notifications) {
        this.notifications = notifications;
    }
}
