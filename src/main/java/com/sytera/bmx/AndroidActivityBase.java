/*
 * Declares the platform services the game core calls into: ad placement and removal, preloader and
 * loading overlays, store links, rate prompts, analytics, rewarded video and interstitials. Game
 * holds one instance as its base, calls removePreloader on resume and showPreLoader on pause, and
 * forwards its own endGame here. The desktop launcher implements every method, mostly as empty
 * bodies.
 */
package com.sytera.bmx;

import com.sytera.bmx.libgdxparts.AnalyticsInterface;
import com.sytera.core.BannerControl;
import com.sytera.core.InterstitialInterface;
import com.sytera.core.NativeControl;
import com.sytera.core.VideoControl;

public interface AndroidActivityBase {

    public void endGame();

    public void removePreloader();

    public void showAdAtTop();

    public void showAdAtBase();

    public void removeAd();

    public void showPreLoader();

    public void showAdAtTopRight();

    public void showAdAtBottomLeft();

    public void removeDynamicAd(String ad);

    public void openMarket(String string);

    public int getAdvertHeight();

    public void showLoading();

    public void removeLoading();

    public boolean showingPreloader();

    public boolean showPromoAd(String slotid, float xPos, float yPos);

    public boolean getShowingPromo();

    public long getPromoTime();

    public void showRateQuestion(String title, String packageString);

    public void showDynamicAd(String ad, float x, float y, int sX, int sY);

    public AnalyticsInterface getAnalytics();

    public void showVideo();

    /**
     * The callback given here receives giveReward with an int amount; the desktop launcher ignores
     * it.
     */
    public void setRewardCallBack(RewardCallback call);

    public void showBigAdvert();

    public void showInterstitial();

    public BannerControl getBannerManager();

    public NativeControl getNativeControlManager();

    public InterstitialInterface getInterstitialManager();

    public VideoControl getVideoControl();

    public String getPackageName();
}
