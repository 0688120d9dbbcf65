/*
 * Stand-in for Firebase Analytics, which reports to a Google service that can't be reached here
 * (its SDK comes only as a chain of Google Play services AARs): it logs what it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public void resetAnalyticsData() {
        Log.i(TAG, "resetAnalyticsData");
    }
}
