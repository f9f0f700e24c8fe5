/*
 * Declares the analytics calls the game makes: custom events, screen views, app open and stop,
 * country reports and a flush.
 */
package com.sytera.bmx.libgdxparts;

public interface AnalyticsInterface {
    public void GoogleAnalyticsTrackEvent(String category, String action, String label, long value);

    public void GoogleAnalyticsFlush();

    public void sendScreenView(String s);

    public void sendAppOpened();

    public void sendCountryOpenedIn();

    public void sendAppStopped();
}
