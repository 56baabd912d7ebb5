// Stand-in for Crashlytics (the crash-reporting service is not served): holds the user details it is given; sends nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final Map<String, String> values = new HashMap<>();
    private static String userIdentifier;
    private static String userName;
    private static String userEmail;

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    /**
     * Crashlytics attaches this pair to later crash reports; this stub only puts it in a map that
     * nothing reads.
     */
    public static void setString(String key, String value) {
        values.put(key, value);
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
