// Stand-in for the Google Mobile Ads SDK.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The SDK's AdListener has more callbacks, such as onAdLoaded.
     */
    public void onAdClosed() {
    }
}
