/*
 * Runs the game on desktop through LWJGL and stands in for every platform service the game asks
 * for. main builds the game with this launcher and a desktop sound player, then opens an 800 by
 * 480 window. Ad, video, store and interstitial calls do nothing. The four manager getters return
 * this same object, because it also implements those control interfaces. The only state is the
 * preloader flag.
 */
package com.sytera.bmx;

import com.sytera.bmx.libgdxparts.AnalyticsInterface;
import com.sytera.core.BannerControl;
import com.sytera.core.InterstitialInterface;
import com.sytera.core.NativeControl;
import com.sytera.core.VideoControl;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class DesktopLauncher
        implements AndroidActivityBase, BannerControl, NativeControl, InterstitialInterface, VideoControl {

    public static String TAG = "DesktopLauncher";
    /**
     * Set by showPreLoader and cleared by removePreloader, which Game.pause and Game.resume call,
     * so it stays true while the app is paused unless Game skipped the preloader for that pause.
     */
    private boolean showingPreLoader = false;

    public static void main(String[] argv) {
        BMXGame game = new BMXGame(new DesktopLauncher(), new DesktopSound());
        new LwjglApplication(game, "BMX Game", 800, 480);
    }

    @Override
    public void removePreloader() {
        showingPreLoader = false;
    }

    @Override
    public void endGame() {
    }

    @Override
    public void showAdAtBase() {
    }

    @Override
    public void showAdAtTop() {
    }

    @Override
    public void removeAd() {
    }

    @Override
    public void showPreLoader() {
        showingPreLoader = true;
    }

    @Override
    public void showAdAtTopRight() {
    }

    @Override
    public void showAdAtBottomLeft() {
    }

    @Override
    public void removeDynamicAd(String ad) {
    }

    @Override
    public void openMarket(String string) {
    }

    @Override
    public int getAdvertHeight() {
        // A fixed banner height reported to callers, even though no banner is drawn on desktop.
        return 80;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void removeLoading() {
    }

    @Override
    public boolean showingPreloader() {
        return showingPreLoader;
    }

    @Override
    public boolean showPromoAd(String slotid, float xPos, float yPos) {
        return false;
    }

    @Override
    public boolean getShowingPromo() {
        return false;
    }

    @Override
    public long getPromoTime() {
        // One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
        return 60 * 60 * 1000;
    }

    @Override
    public void showRateQuestion(String title, String packageString) {
    }

    @Override
    public void showBigAdvert() {
    }

    @Override
    public void showDynamicAd(String ad, float x, float y, int sX, int sY) {

    }

    @Override
    public AnalyticsInterface getAnalytics() {
        // There is no analytics on desktop, so callers of getAnalytics must handle a null result.
        return null;
    }

    @Override
    public void showVideo() {

    }

    @Override
    public void setRewardCallBack(RewardCallback call) {

    }

    @Override
    public void showInterstitial() {

    }

    /**
     * Returning this works because the class implements BannerControl, so banner calls land on the
     * empty methods below; the other three getters do the same.
     */
    @Override
    public BannerControl getBannerManager() {
        return this;
    }

    @Override
    public NativeControl getNativeControlManager() {
        return this;
    }

    @Override
    public InterstitialInterface getInterstitialManager() {
        return this;
    }

    @Override
    public VideoControl getVideoControl() {
        return this;
    }

    @Override
    public String getPackageName() {
        return "com.sytera.bmxstunts";
    }

    @Override
    public void showAdvert() {
    }

    @Override
    public void hideAdvert() {
    }

    @Override
    public void moveAdvertHorizontally(Gravity_Horizontal gravity) {
    }

    @Override
    public void moveAdvertVertically(Gravity_Vertical gravity) {
    }

    @Override
    public void openLink(String url, String slotid) {
    }

    @Override
    public void show() {
    }

    @Override
    public void showVideo(String zone) {
    }
}
