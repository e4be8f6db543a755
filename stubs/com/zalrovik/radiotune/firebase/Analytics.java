/*
 * Stand-in for Firebase Analytics (stubs/: the analytics service is not had here). One shared
 * instance records each event with its value to the log, under the tag "Analytics".
 */
package com.zalrovik.radiotune.firebase;

import android.util.Log;

public class Analytics {

    private static Analytics analytics = null;

    public static Analytics getFirebaseAnalytics() {
        if (analytics == null)
            analytics = new Analytics();
        return analytics;
    }

    public void logEvent(String event, String value) {
        Log.i("Analytics", event + ": " + value);
    }
}
