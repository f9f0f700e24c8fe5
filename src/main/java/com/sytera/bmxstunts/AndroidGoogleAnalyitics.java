/*
 * Sends the game's analytics to Google Analytics through one Tracker created from the given key.
 * Every event method funnels into GoogleAnalyticsTrackEvent, which builds an event hit from
 * category, action, label and value. Screen views set the screen name on the tracker and then send
 * an app-view hit. The activity supplies the shared preferences and the locale.
 */
package com.sytera.bmxstunts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sytera.bmx.libgdxparts.AnalyticsInterface;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AndroidGoogleAnalyitics implements AnalyticsInterface {
    @SuppressWarnings("deprecation")
    private GoogleAnalytics analytics;
    private Tracker tracker;
    private Activity act;

    public AndroidGoogleAnalyitics(Activity activity, Context cont, String analyticsKey) {
        act = activity;
        analytics = GoogleAnalytics.getInstance(cont);
        tracker = analytics.newTracker(analyticsKey);
        Log.v("GAV me", "analytics inited " + analyticsKey);
    }

    /**
     * Ignores the context and returns the tracker made in the constructor.
     */
    public Tracker getTracker(Context cont) {
        return tracker;
    }

    public GoogleAnalytics getGaInstance() {
        return analytics;
    }

    @Override
    public void sendScreenView(String screen) {
        this.getTracker(act).setScreenName(screen);
        this.getTracker(act).send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void sendAppOpened() {
        try {
            SharedPreferences settings = act.getSharedPreferences("Analytics", 0);
            // Reads true only until the flag is written below, so only the first call made with
            // this preferences file reports true in the label.
            boolean firstTime = settings.getBoolean("firstTime", true);

            // write shared data
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstTime", false);
            editor.commit();

            this.GoogleAnalyticsTrackEvent("app action", "app opened", "is first time: " + firstTime, 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void GoogleAnalyticsTrackEvent(String category, String action, String label, long value) {
        this.getTracker(act).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    /**
     * Does nothing; hits go out through the tracker with no explicit flush here.
     */
    @Override
    public void GoogleAnalyticsFlush() {
    }

    @Override
    public void sendCountryOpenedIn() {
        // The country code of the configured locale, sent as the event label; it is empty when the
        // locale has no country.
        String country = act.getResources().getConfiguration().locale.getCountry();
        this.GoogleAnalyticsTrackEvent("app action", "user Country", country, 0);
    }

    @Override
    public void sendAppStopped() {
        this.GoogleAnalyticsTrackEvent("app action", "app stopped", "app stopped", 0);
    }


}
