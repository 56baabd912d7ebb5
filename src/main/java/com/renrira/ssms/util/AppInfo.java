package com.renrira.ssms.util;

import android.app.Activity;

/**
 * Keeps the activity that is in front, for code that has no activity of its own.
 */
public enum AppInfo {
    INSTANCE;

    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
