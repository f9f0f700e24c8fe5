/*
 * Runs BmxGameActivity under Robolectric with custom graphics and ad database shadows, checking
 * its views, banner and interstitial wiring, rewards, rating dialog, analytics and the dynamic
 * advert flow. For adverts, serve starts a loopback HttpServer that answers /ads with the current
 * xml field and every other path with one 64x32 PNG. It answers 404 for paths ending in gone and
 * counts hits per path. loadFeed points the activity at that server, and tests then inspect the
 * SQLite rows, the AVAds preferences and the holder views. View changes posted to the main looper
 * appear only after idle().
 */
package com.sytera.bmxstunts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.sun.net.httpserver.HttpServer;
import com.sytera.core.BannerControl;
import com.sytera.core.BannerControl.Gravity_Horizontal;
import com.sytera.core.BannerControl.Gravity_Vertical;
import com.sytera.webaccess.AdDatabase;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Listing the packages makes Robolectric instrument their classes too, so shadows can take effect
 * inside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, ShadowArmAdDatabase.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android", "com.sytera.webaccess"})
public class BmxGameActivityTest {

    ActivityController<BmxGameActivity> ctl;
    BmxGameActivity act;
    HttpServer server;
    // base is the server's root URL and xml is the feed body served at /ads; tests may change xml
    // between loads.
    String base, xml;
    // Requests per path, counted by the server handler, to show whether a load went online and
    // which images were fetched.
    final Map<String, Integer> hits = new HashMap<>();

    @Before
    public void setUp() {
        // The start-up fetch asks the real ad server: it is not run here; tests hand the activity a loopback one.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        // rows is reached through the class, so it is shared across tests and is cleared here.
        ShadowArmAdDatabase.rows.clear();
        // With invalid data refused, a missing or unreadable image decodes to null, which the gone
        // slot's check expects.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @After
    public void tearDown() {
        // server is set only by tests that call serve.
        if (server != null) {
            server.stop(0);
        }
    }

    void start() {
        // setup drives create, start and resume, so the activity is running when start returns.
        ctl = Robolectric.buildActivity(BmxGameActivity.class).setup();
        act = ctl.get();
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        try {
            Field f = BmxGameActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(act);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs everything posted to the main looper, where the activity's view changes land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    SharedPreferences avAds() {
        return act.getSharedPreferences("AVAds", 0);
    }

    DynamicAdData find(List<DynamicAdData> ads, String slot) {
        return ads.stream().filter(a -> a.slotid.equals(slot)).findFirst().orElse(null);
    }

    void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 32 PNG is served for every image path; the SQLite test checks the width
        // 64.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back below for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            // Every request is counted, including those answered with 404.
            hits.merge(path, 1, Integer::sum);
            byte[] body = path.equals("/ads") ? xml.getBytes("UTF-8") : png.toByteArray();
            // Paths ending in gone get 404, so the gone slot's image is never stored.
            x.sendResponseHeaders(path.endsWith("gone") ? 404 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    String ad(String slot, String time, String url, String more) {
        // Each ad's image URL is base/img/ followed by the slot, so image hits can be counted per
        // slot.
        return "<ad slotid=\"" + slot + "\" updatetime=\"" + time + "\" adurl=\"" + url + "\" imgurl=\"" + base + "/img/" + slot
                + "\" " + more + "/>";
    }

    void load() {
        act.loadTheDynamicAdverts(base + "/ads");
    }

    void loadFeed() throws Exception {
        serve();
        // The feed has a container with a slotid and description 5000, and six ads: off is
        // inactive, gone's image answers 404 and bad has a non-numeric updatetime.
        xml = "<ads><container slotid=\"promo\" description=\"5000\"/>"
                + ad("menu1", "1", "com.menu", "hd=\"true\" x=\"0.5\" y=\"0.25\" active=\"1\"")
                + ad("InterstitialAd1", "1", "com.big1", "active=\"1\"") + ad("InterstitialAd2", "1", "com.big2", "active=\"1\"")
                + ad("off", "1", "com.off", "active=\"0\"") + ad("gone", "1", "com.gone", "active=\"1\"")
                + ad("bad", "soon", "com.bad", "active=\"1\"") + "</ads>";
        load();
    }

    @Test
    public void startsWithGameViewSplashAndBanner() {
        start();
        ViewGroup layout = field("layout");
        ViewGroup back = field("back");
        assertSame(layout, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        assertSame(layout, back.getParent());
        // The splash image is matched by resource id through its shadow drawable.
        assertEquals(R.drawable.splash, shadowOf(((ImageView) back.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertTrue(act.getNativeControlManager().showingPreloader());
        assertTrue(field("adWhirlAd") instanceof AdView);
    }

    @Test
    public void wakeLockIsHeldOnlyWhileTheGameRuns() {
        start();
        PowerManager.WakeLock lock = field("mWakeLock");
        assertTrue(lock.isHeld());
        ctl.pause();
        assertFalse(lock.isHeld());
        ctl.resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void removePreloaderTakesSplashAwayAndShowPreLoaderBringsItBack() {
        start();
        View back = field("back");
        // removePreloader clears the flag at once but detaches the view only when the looper runs.
        act.removePreloader();
        assertFalse(act.showingPreloader());
        idle();
        assertNull(back.getParent());
        act.showPreLoader();
        idle();
        assertSame(field("layout"), back.getParent());
        assertTrue(act.showingPreloader());
    }

    @Test
    public void bannerFollowsTheScreensCalls() {
        start();
        BannerControl banner = act.getBannerManager();
        RelativeLayout holder = field("customAdHolder");
        View ad = field("adWhirlAd");
        // A second show while the banner is already shown still leaves it in the holder.
        banner.showAdvert();
        idle();
        banner.showAdvert();
        idle();
        assertSame(holder, ad.getParent());
        // A horizontal move keeps the vertical gravity, while a vertical move resets the
        // horizontal one: after TOP then RIGHT comes TOP|RIGHT, and BASE then gives BOTTOM|CENTER.
        banner.moveAdvertVertically(Gravity_Vertical.TOP);
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER, holder.getGravity());
        banner.moveAdvertHorizontally(Gravity_Horizontal.RIGHT);
        idle();
        assertEquals(Gravity.TOP | Gravity.RIGHT, holder.getGravity());
        banner.moveAdvertVertically(Gravity_Vertical.BASE);
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, holder.getGravity());
        banner.hideAdvert();
        idle();
        assertNull(ad.getParent());
        // showAdAtTop and showAdAtBase put the hidden banner back in the holder.
        act.showAdAtTop();
        act.showAdAtBase();
        idle();
        assertSame(holder, ad.getParent());
    }

    @Test
    public void noBannerWhenLevelsWereBought() {
        // The purchase flag must be in the Settings preferences before the activity is built,
        // because start creates it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putBoolean("PURCHASED_LEVELS", true).commit();
        start();
        assertNull(field("adWhirlAd"));
        act.getBannerManager().showAdvert();
        idle();
        assertEquals(0, ((ViewGroup) field("customAdHolder")).getChildCount());
        assertEquals(80, act.getBannerManager().getAdvertHeight());
    }

    @Test
    public void interstitialShowsAndTheNextIsRequested() throws Exception {
        start();
        InterstitialAd inter = field("inter");
        // The activity's own listener is read by reflection from a field named m_Listener and
        // wrapped, so closes are counted while the activity still handles them.
        Field f = InterstitialAd.class.getDeclaredField("m_Listener");
        f.setAccessible(true);
        AdListener activityListener = (AdListener) f.get(inter);
        int[] closed = {0};
        inter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
                activityListener.onAdClosed();
            }
        });
        // After one show and idle, exactly one close went through the wrapper and the interstitial
        // is loaded again.
        act.getInterstitialManager().show();
        idle();
        assertEquals(1, closed[0]);
        assertTrue(inter.isLoaded());
    }

    @Test
    public void rewardedVideosSuccessfulRewardReachesTheGame() {
        start();
        List<Integer> rewards = new ArrayList<>();
        act.setRewardCallBack(rewards::add);
        act.getVideoControl().showVideo("zone");
        idle();
        // The callback receives the single value 1, whatever amount the reward object carries.
        act.onAdColonyV4VCReward(new AdColonyV4VCReward(false, 5));
        assertEquals(List.of(1), rewards);
    }

    @Test
    public void loopbackAdsLandInSqliteWithTheirImages() throws Exception {
        start();
        loadFeed();
        // A fresh AdDatabase reads the rows back: five of the six ads are stored, and bad is left
        // out.
        List<DynamicAdData> rows = new AdDatabase(act).getAds(act);
        assertEquals(5, rows.size());
        assertNull(find(rows, "bad"));
        DynamicAdData m = find(rows, "menu1");
        // All stored fields go into one string, so a single failure shows every value.
        assertEquals("com.menu 1 true 0.5 0.25 true " + base + "/img/menu1",
                m.adurl + " " + m.updatetime + " " + m.hd + " " + m.x + " " + m.y + " " + m.getActive() + " " + m.imgurl);
        assertFalse(find(rows, "off").getActive());
        // The container's description becomes PROMO_TIME 5000 in AVAds.
        assertEquals(5000, avAds().getLong("PROMO_TIME", 0));
        assertTrue(new File(act.getFilesDir(), "ad_menu1.png").exists());
        List<DynamicAdData> ads = field("ads");
        // The in-memory ads hold decoded bitmaps: menu1 has the served 64-wide PNG, and gone has
        // none after its 404.
        assertEquals(64, find(ads, "menu1").bm.getWidth());
        assertNull(find(ads, "gone").bm);
    }

    @Test
    public void slotAdShowsWhereAskedAndOpensItsStorePage() throws Exception {
        start();
        // Before any feed, showAd returns false, and the remove and big-advert calls do not throw.
        assertFalse(act.showAd("menu1", 0f, 0f, 1, 1));
        act.removeDynamicAd("menu1");
        act.showBigAdvert();
        loadFeed();
        ViewGroup holder = field("dynamicAdHolder");
        // Position (0, 1) puts a square image at the left and bottom: on a 480-high display size
        // is 128, so the margins are 0 and 480 - 128 = 352.
        assertTrue(act.showAd("menu1", 0f, 1f, 10, 10));
        idle();
        assertEquals(1, holder.getChildCount());
        View img = holder.getChildAt(0);
        DisplayMetrics d = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(d);
        float size = 128f * d.heightPixels / 480;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) img.getLayoutParams();
        assertEquals((int) size + " 0 " + (int) (d.heightPixels - size), p.width + " " + p.leftMargin + " " + p.topMargin);
        // The one-argument form uses the slot's stored x 0.5 and y 0.25 and moves the same view;
        // on an 800 by 480 display that gives (800 - 128) * 0.5 = 336 and (480 - 128) * 0.25 = 88.
        act.showAd("menu1");
        idle();
        p = (RelativeLayout.LayoutParams) img.getLayoutParams();
        assertEquals((int) ((d.widthPixels - size) * 0.5f) + " " + (int) ((d.heightPixels - size) * 0.25f), p.leftMargin + " " + p.topMargin);
        assertEquals(1, holder.getChildCount());
        img.performClick();
        // A package id given as adurl opens as a market details URI.
        assertEquals("market://details?id=com.menu", nextStarted());
        act.removeDynamicAd("menu1");
        idle();
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void promoShowsOpensItsStorePageAndCloses() throws Exception {
        start();
        loadFeed();
        ViewGroup holder = field("dynamicAdHolder");
        assertFalse(act.showPromoAd("menu1", 0, 0));
        assertTrue(act.showPromoAd("menu1", 0, 0));
        idle();
        PromoView promo = (PromoView) holder.getChildAt(0);
        // Child 0 is the ad image and child 1 the close view, in the order PromoView adds them.
        promo.getChildAt(0).performClick();
        assertEquals("market://details?id=com.menu", nextStarted());
        promo.getChildAt(1).performClick();
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void promosNeedAnActiveLoadedSlotAndWaitTheServersPromoTime() throws Exception {
        start();
        loadFeed();
        act.showPromoAd("menu1", 0, 0);
        // An inactive slot and a slot with no bitmap are refused, and a refusal records no
        // LAST_PROMO.
        assertFalse(act.showPromoAd("off", 0, 0));
        assertFalse(act.showPromoAd("gone", 0, 0));
        assertFalse(avAds().contains("LAST_PROMO"));
        // Once a promo has shown, the next one waits PROMO_TIME after LAST_PROMO; moving
        // LAST_PROMO 5001 ms back clears the 5000 ms wait.
        assertTrue(act.showPromoAd("menu1", 0, 0));
        assertFalse(act.showPromoAd("menu1", 0, 0));
        avAds().edit().putLong("LAST_PROMO", System.currentTimeMillis() - 5001).commit();
        assertTrue(act.showPromoAd("menu1", 0, 0));
    }

    @Test
    public void bigAdsRotateThroughActiveSlotsOpenTheStoreAndClose() throws Exception {
        start();
        loadFeed();
        ViewGroup holder = field("bigAdHolder");
        // Each round shows the next active interstitial slot in turn, opens its store page from
        // child 0 and closes it from child 1.
        for (String url : new String[] {"com.big1", "com.big2", "com.big1"}) {
            act.showBigAdvert();
            idle();
            BigAd big = (BigAd) holder.getChildAt(0);
            big.getChildAt(0).performClick();
            assertEquals("market://details?id=" + url, nextStarted());
            big.getChildAt(1).performClick();
            assertEquals(0, holder.getChildCount());
        }
        assertEquals(2, avAds().getInt("position", 0));
        // With InterstitialAd1 inactive, two shows in a row without a close still leave a single
        // big ad in the holder.
        find(field("ads"), "InterstitialAd1").setActive(false);
        act.showBigAdvert();
        act.showBigAdvert();
        idle();
        assertEquals(1, holder.getChildCount());
        assertEquals(3, avAds().getInt("position", 0));
    }

    @Test
    public void serverIsAskedOnlineOnceADayAndChangedAdsRefetchTheirImages() throws Exception {
        start();
        loadFeed();
        // A second load within a day neither contacts the server nor refetches images.
        load();
        assertEquals(1, (int) hits.get("/ads"));
        assertEquals(1, (int) hits.get("/img/menu1"));
        // Raising menu1's updatetime and changing its link marks it as changed on the next fetch.
        xml = xml.replace("updatetime=\"1\" adurl=\"com.menu\"", "updatetime=\"2\" adurl=\"com.menu2\"");
        // Moving last update back by one day plus 1 ms, 86400001 ms, makes the next load due.
        avAds().edit().putLong("last update", System.currentTimeMillis() - 86400001L).commit();
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the due load still stays offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        load();
        assertEquals(1, (int) hits.get("/ads"));
        shadowOf(cm).setActiveNetworkInfo(online);
        load();
        assertEquals(2, (int) hits.get("/ads"));
        // Only the changed menu1 image is fetched again, while InterstitialAd1 stays at one hit.
        assertEquals(2, (int) hits.get("/img/menu1"));
        assertEquals(1, (int) hits.get("/img/InterstitialAd1"));
        DynamicAdData m = find(new AdDatabase(act).getAds(act), "menu1");
        assertEquals("com.menu2 2", m.adurl + " " + m.updatetime);
    }

    @Test
    public void promoTimeComesFromASlottedContainerAndDefaultsToAnHour() throws Exception {
        start();
        serve();
        // Only a container with a slotid sets PROMO_TIME; one without it leaves the time unset
        // even with a numeric description.
        xml = "<ads><container description=\"7\"/></ads>";
        load();
        assertFalse(avAds().contains("PROMO_TIME"));
        xml = "<ads><container slotid=\"p\" description=\"soon\"/></ads>";
        // Removing last update lets the second load go online at once; its non-numeric description
        // falls back to 3600000 ms, 60 * 60 * 1000.
        avAds().edit().remove("last update").commit();
        load();
        assertEquals(3600000, avAds().getLong("PROMO_TIME", 0));
    }

    @Test
    public void rateQuestionComesFromTheSecondOpenUntilRated() {
        start();
        // The first call asks nothing, and the dialog appears only from the second.
        act.showRateQuestion("BMX", "com.sytera.bmxstunts");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        act.showRateQuestion("BMX", "com.sytera.bmxstunts");
        idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Declining means the next call asks again with a new dialog.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        act.showRateQuestion("BMX", "com.sytera.bmxstunts");
        idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        // Accepting opens the store page and ends the questions, so the latest dialog stays the
        // same one afterwards.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.sytera.bmxstunts", nextStarted());
        act.showRateQuestion("BMX", "com.sytera.bmxstunts");
        idle();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loadingOverlayComesAndGoes() {
        start();
        View loading = field("loading");
        act.showLoading();
        idle();
        assertSame(field("layout"), loading.getParent());
        // A second removeLoading, with the overlay already removed, does not throw.
        act.removeLoading();
        act.removeLoading();
        idle();
        assertNull(loading.getParent());
    }

    @Test
    public void marketLinksOpenStorePages() {
        start();
        // A bare package id becomes a market details URI.
        act.getNativeControlManager().openLink("com.sytera.toptruck", "menu1");
        assertEquals("market://details?id=com.sytera.toptruck", nextStarted());
    }

    @Test
    public void analyticsHitsAreSent() {
        start();
        // Hits are read from the tracker's recorded list and compared as type, action, label and
        // screen.
        List<Map<String, String>> hits = ((AndroidGoogleAnalyitics) act.getAnalytics()).getTracker(act).hits;
        act.getAnalytics().sendScreenView("menu");
        act.getAnalytics().sendAppOpened();
        // The hits after the screen view carry screen menu, the start-up hits before it have null,
        // and stopping adds the app stopped event.
        ctl.pause().stop();
        assertEquals(List.of("event app opened is first time: true null", "event user Country US null", "screenview null null menu",
                "event app opened is first time: false menu", "event app stopped app stopped menu"),
                hits.stream().map(h -> h.get("type") + " " + h.get("action") + " " + h.get("label") + " " + h.get("screen"))
                        .collect(Collectors.toList()));
    }
}
