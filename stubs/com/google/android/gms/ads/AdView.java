// Stand-in for the Google Mobile Ads SDK: a banner that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    /**
     * Loads nothing, unlike the SDK's banner.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
