// Stand-in for the Google Mobile Ads SDK: loaded once asked to load; showing closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean m_Loaded;
    private AdListener m_Listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
        m_Loaded = true;
    }

    public void setAdListener(AdListener listener) {
        m_Listener = listener;
    }

    public boolean isLoaded() {
        return m_Loaded;
    }

    /**
     * Shows nothing and closes at once; the SDK closes when the user dismisses the ad.
     */
    public void show() {
        m_Loaded = false;
        if (m_Listener != null) {
            m_Listener.onAdClosed();
        }
    }
}
