package com.zalvirel.workout.analytics;

import android.content.Context;

import com.zalvirel.workout.log.Logger;

/**
 * Records the app's events. No analytics service is linked, so events go to the log.
 */
public class Analytics {

    private static Analytics instance;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String event) {
        logEvent(event, null);
    }

    public void logEvent(String event, String value) {
        Logger.debug("analytics", value == null ? event : event + ": " + value);
    }
}
