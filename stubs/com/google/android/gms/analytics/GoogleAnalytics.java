// Stand-in for the Google Analytics SDK.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics s_Instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return s_Instance;
    }

    /**
     * Ignores the tracking id, unlike the SDK.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
