// Stand-in for the AdColony SDK: keeps the V4VC listener a shown video reports to.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    static AdColonyV4VCListener s_V4VCListener;

    /**
     * Empty here, whereas the SDK configures itself from these arguments.
     */
    public static void configure(Activity activity, String options, String appId, String... zoneIds) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        s_V4VCListener = listener;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
