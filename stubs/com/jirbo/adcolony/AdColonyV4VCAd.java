// Stand-in for the AdColony SDK: showing plays nothing and rewards 1 through the V4VC listener.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    private AdColonyAdListener m_Listener;

    public AdColonyV4VCAd(String zoneId) {
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        m_Listener = listener;
        return this;
    }

    public AdColonyV4VCAd withConfirmationDialog() {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        return this;
    }

    /**
     * Plays no video and rewards 1 at once, whereas the SDK plays an ad first.
     */
    public void show() {
        if (m_Listener != null) {
            m_Listener.onAdColonyAdStarted(this);
        }
        if (AdColony.s_V4VCListener != null) {
            AdColony.s_V4VCListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 1));
        }
        if (m_Listener != null) {
            m_Listener.onAdColonyAdAttemptFinished(this);
        }
    }
}
