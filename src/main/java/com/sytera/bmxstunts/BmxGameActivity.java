/*
 * Hosts the libGDX BMX game in a landscape, full-screen activity and answers the game's calls for
 * banners, interstitials, rewarded video, promo images, a splash preloader, a loading image, a
 * rating prompt and market links. The game view sits at the bottom of a RelativeLayout, with the
 * preloader, banner holder, dynamic-ad holder and big-ad holder stacked above it in that order.
 * Calls that change views are turned into messages for Handlers built with the activity on the
 * main thread, so the game may call them from its own thread. A background task fills the shared
 * ads list from a local database and, at most once a day, from an XML feed; the show and remove
 * handlers then read that list. Counters and timestamps for rotation, rating and promo pacing are
 * kept in the "AVAds" preferences.
 */
package com.sytera.bmxstunts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.bmx.AndroidActivityBase;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.RewardCallback;
import com.sytera.bmx.libgdxparts.AnalyticsInterface;
import com.sytera.core.BannerControl;
import com.sytera.core.InterstitialInterface;
import com.sytera.core.NativeControl;
import com.sytera.core.VideoControl;
import com.sytera.webaccess.AdDatabase;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;
import com.sytera.webaccess.WebAccess;
import com.sytera.webaccess.WebData;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Clipboard;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements the banner, native, interstitial and video interfaces itself, and each
 * get*Manager/get*Control method returns this same object, so one activity instance serves every
 * ad role the game asks for.
 */
public class BmxGameActivity extends AndroidApplication implements AndroidActivityBase, AdColonyAdListener, AdColonyV4VCListener,
        AdColonyAdAvailabilityListener, BannerControl, NativeControl, InterstitialInterface, VideoControl {

    /**
     * Static, so the value returned by getShowingPromo is shared by every instance of the activity
     * rather than kept per instance.
     */
    public static boolean showingPromo = false;

    /**
     * Game core; it receives this activity as its platform bridge and the sound player for music,
     * which onPause stops.
     */
    private BMXGame game;
    private RelativeLayout layout;
    private AndroidSound soundPlayer;
    /**
     * Splash and title container; removePreloaderHandler detaches it and showPreLoaderHandler adds
     * the same instance back.
     */
    private RelativeLayout back;
    /**
     * Changed at once on the calling thread, before the matching view change runs on the main
     * thread, so showingPreloader reflects the latest request.
     */
    private boolean showingPreLoader = false;
    /**
     * Full-screen, centred container for BigAd views; it is the top overlay layer, added last in
     * createPreLoader.
     */
    private LinearLayout bigAdHolder;
    /**
     * Full wake lock, acquired in onResume and released in onPause so the screen stays on only
     * while the game is in the foreground.
     */
    private WakeLock mWakeLock;
    /**
     * Set by the game through setRewardCallBack; a rewarded video that completes while it is null
     * grants nothing.
     */
    private RewardCallback rewardCall;

    private View gameView;

    /**
     * Banner view; stays null when the player has purchased levels or received a sponsor payment,
     * which is why every banner path checks for null first.
     */
    private AdView adWhirlAd;
    /**
     * Holds the banner; its gravity, not the banner's own layout params, decides where the banner
     * sits on screen.
     */
    private RelativeLayout customAdHolder;
    /**
     * Holds promo views and dynamic ad images positioned by margins over the game.
     */
    private RelativeLayout dynamicAdHolder;

    /**
     * Null until the background task assigns it, so the public entry points return early on null;
     * items are matched by slotid.
     */
    private ArrayList<DynamicAdData> ads;
    private AdDatabase adDatabase;
    /**
     * Interstitial that reloads itself each time it is closed, so a later showInterstitial can
     * find a loaded ad.
     */
    private InterstitialAd inter;

    private ImageView loading;
    private AndroidGoogleAnalyitics analytics;


    /**
     * Rotates through slots named "InterstitialAd1", "InterstitialAd2" and so on: it reads the
     * stored position (default 1), checks for an active ad with that slot name, and if there is
     * none falls back to slot 1; if slot 1 is also missing or inactive nothing is shown. Example:
     * stored position 3, no active "InterstitialAd3" but an active "InterstitialAd1" exists, so 2
     * is stored and slot 1 is posted for display. Exceptions from an entry, such as a null slotid,
     * are swallowed so one bad entry does not stop the scan.
     */
    @Override
    public void showBigAdvert() {

        // The list is only assigned by the background load, so an early call does nothing.
        if (ads == null) {
            return;
        }

        SharedPreferences settings = getSharedPreferences("AVAds", 0);
        int position = settings.getInt("position", 1);



        boolean found = false;
        for (int i = 0; i < ads.size(); i++) {
            try {
                if (ads.get(i).slotid.equals("InterstitialAd" + position) && ads.get(i).getActive()) {
                    found = true;
                }
            } catch (Exception e) {

            }
        }

        if (!found) {
            position = 1;
            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals("InterstitialAd" + position) && ads.get(i).getActive()) {
                        found = true;
                    }
                } catch (Exception e) {

                }
            }
        }
        if (!found) {
            return;
        }

        // The next position is saved before the ad is shown, so the following call tries the next
        // slot even if this one fails to build.
        SharedPreferences.Editor editor = settings.edit();
        position++;
        editor.putInt("position", position);
        editor.commit();

        Message m = bigAdHandler.obtainMessage();
        // Pre-decrement turns the stored next position back into the slot chosen above before it
        // is sent.
        m.getData().putInt("pos", --position);
        bigAdHandler.sendMessage(m);

    }

    /**
     * Runs on the main thread; builds the BigAd for the chosen slot, scaled by screen height over
     * a 480-pixel design height, e.g. a 720-pixel-high screen gives a ratio of 1.5.
     */
    private final Handler bigAdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int position = msg.getData().getInt("pos", 1);

            System.out.println("position big = " + position);

            float ratio;
            int ht;
            ht = 0;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            ht = displaymetrics.heightPixels;
            ratio = (float) ht / 480;

            // Any failure while building or adding the ad is ignored, so a missing slot or bitmap
            // leaves the holder empty instead of crashing.
            try {
                BigAd ad = new BigAd(getApplicationContext(), bigAdHolder, ratio, ads, position);
                bigAdHolder.addView(ad);
            } catch (Exception e) {

            }
        }

    };

    @Override
    public boolean getShowingPromo() {
        return showingPromo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = new AndroidGoogleAnalyitics(this, this, "YOUR_ANALYTICS_TRACKING_ID");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layout = new RelativeLayout(this);

        soundPlayer = new AndroidSound(getApplicationContext());
        game = new BMXGame(this, soundPlayer);

        // The reported size can be portrait while the orientation change is still pending, so the
        // two values are swapped to make width the longer side, e.g. 1080x1920 becomes width 1920,
        // height 1080.
        Display display = getWindowManager().getDefaultDisplay();
        int ht = display.getHeight();
        int wt = display.getWidth();

        int temp;
        if (ht > wt) {
            temp = ht;
            ht = wt;
            wt = temp;
        }

        BMXGame.setScreenSize(wt, ht);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Requests multisample anti-aliasing with this sample count; the device may offer fewer.
        config.numSamples = 5;
        config.useAccelerometer = false;
        config.useCompass = false;

        // initializeForView returns the libGDX rendering view, which becomes the bottom layer of
        // the root layout.
        gameView = initializeForView(game, config);
        layout.addView(gameView);

        setContentView(layout);

        // Adds the splash and the three ad holders on top of the game view; every ad and preloader
        // handler expects these fields to be set, so this has to come before any ad request.
        createPreLoader();

        // Banner ads are skipped for players who bought levels (in "Settings") or received any
        // sponsor payment (in "BMXGame"); either flag leaves adWhirlAd null.
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean purchasedLevels = settings.getBoolean("PURCHASED_LEVELS", false);

        settings = getSharedPreferences("BMXGame", Context.MODE_PRIVATE);
        boolean sponsorPayed = settings.getBoolean("GOT_ANY_SPONSOR_PAY", false);

        Log.v("BmxGameActivity", "purchasedLevels = " + purchasedLevels + "   , sponsorPayer = " + sponsorPayed);
        if (!purchasedLevels && !sponsorPayed) {
            adWhirlAd = new AdView(this);
            adWhirlAd.setAdSize(AdSize.BANNER);
            adWhirlAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adWhirlAd.loadAd(new AdRequest.Builder().build());
        }

        // Starts the asynchronous load of dynamic ads; ads stays null until that task assigns it.
        processDynamicAds();

        loading = new ImageView(getApplicationContext());
        loading.setImageResource(R.drawable.loading);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loading.setLayoutParams(params);
        // These min and max sizes are overridden when showLoadingHandler installs centred
        // wrap-content params before adding the view.
        loading.setMinimumHeight(ht);
        loading.setMinimumWidth(wt);
        loading.setMaxHeight(ht);
        loading.setMaxWidth(wt);
        loading.setScaleType(ScaleType.FIT_XY);

        // AdColony is configured and given this activity as listener before any video can be
        // requested through showVideo.
        AdColony.configure(this, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID",
                "YOUR_ADCOLONY_ZONE_ID");

        AdColony.addV4VCListener(this);

        AdColony.addAdAvailabilityListener(this);

        inter = new InterstitialAd(this);
        inter.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        inter.loadAd(new AdRequest.Builder().build());
        // The listener is attached after the first load request; each close triggers a fresh load
        // for the next showInterstitial call.
        inter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                inter.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.sendAppOpened();
        analytics.sendCountryOpenedIn();
    }

    @Override
    public void onStop() {
        super.onStop();
        analytics.sendAppStopped();
    }

    @Override
    public void showRateQuestion(String title, String packageString) {

        SharedPreferences settings = getSharedPreferences("AVAds", 0);
        int opens = settings.getInt("times opened", 0);
        boolean rated = settings.getBoolean("rated", false);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("times opened", opens + 1);
        editor.commit();
        if (opens > 0 && !rated) {

            Message m = rateHandler.obtainMessage();

            Bundle bundle = new Bundle();

            bundle.putString("title", title);
            bundle.putString("packageString", packageString);
            m.setData(bundle);
            rateHandler.sendMessage(m);
        }

    }

    private final Handler rateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String title = msg.getData().getString("title");
            String packageString = msg.getData().getString("packageString");

            makeRate(title, packageString);
        }

    };

    /**
     * Builds a non-cancelable dialog: "Ok" opens the store page for the given package and records
     * "rated", so no more prompts follow; "Cancel" only closes it, so the next showRateQuestion
     * prompts again.
     */
    protected void makeRate(String title, String packageString) {

        final SharedPreferences settings = getSharedPreferences("AVAds", 0);
        final SharedPreferences.Editor editor = settings.edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate me in market");
        builder.setMessage("Hello users, " + "If you like " + title + ", please rate us. Your sustained support is the source of our improvement.")
                .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageString));
                        startActivity(myIntent);

                        editor.putBoolean("rated", true);
                        editor.commit();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        // Exceptions from show are dropped, so a dialog that cannot be attached to the window, for
        // example while the activity is finishing, does not crash the game.
        try {
            alert.show();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();

        soundPlayer.endBGM();
        AdColony.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
        AdColony.resume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            adWhirlAd.destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the splash layer: a centre-cropped splash image under a horizontal LinearLayout split
     * into two weight-1 halves, an empty left filler and a right half holding the title image with
     * a 10-pixel right margin. It then adds the customAdHolder, dynamicAdHolder and bigAdHolder in
     * that order, so each later holder draws above the earlier ones.
     */
    protected void createPreLoader() {

        back = new RelativeLayout(getApplicationContext());
        layout.addView(back);
        showingPreLoader = true;

        ImageView splash = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        splash.setLayoutParams(params);
        splash.setScaleType(ScaleType.CENTER_CROP);
        splash.setImageResource(R.drawable.splash);
        back.addView(splash);

        LinearLayout l = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        l.setLayoutParams(params1);
        LinearLayout fill = new LinearLayout(getApplicationContext());
        // fill and hold share params1, so both halves get weight 1 and split the width evenly.
        params1.weight = 1;
        fill.setLayoutParams(params1);
        l.addView(fill);

        LinearLayout hold = new LinearLayout(getApplicationContext());
        hold.setLayoutParams(params1);
        l.addView(hold);

        ImageView title = new ImageView(getApplicationContext());
        title.setImageResource(R.drawable.title);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params2.rightMargin = 10;
        params2.weight = 1;
        title.setLayoutParams(params2);
        hold.addView(title);

        back.addView(l);

        customAdHolder = new RelativeLayout(getApplicationContext());
        LayoutParams customAdParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        customAdHolder.setLayoutParams(customAdParams);
        layout.addView(customAdHolder);

        dynamicAdHolder = new RelativeLayout(getApplicationContext());
        LayoutParams dynamicAdParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dynamicAdHolder.setLayoutParams(dynamicAdParams);
        layout.addView(dynamicAdHolder);

        bigAdHolder = new LinearLayout(getApplicationContext());
        LayoutParams bigAdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bigAdHolder.setLayoutParams(bigAdParams);
        bigAdHolder.setGravity(Gravity.CENTER);
        layout.addView(bigAdHolder);
    }

    /**
     * Detaches the splash layer; the view object is kept in back so showPreLoaderHandler can add
     * it again.
     */
    private final Handler removePreloaderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            layout.removeView(back);
        }

    };

    @Override
    public void removePreloader() {

        // The flag flips immediately while the view removal is queued for the main thread.
        showingPreLoader = false;

        Message m = removePreloaderHandler.obtainMessage();
        removePreloaderHandler.sendMessage(m);
    }

    @Override
    public void endGame() {
        finish();
    }

    /**
     * Posts the banner attach only when it exists and is detached, then always posts the gravity
     * change; both messages go to the main-thread queue in the order sent, so the banner is
     * attached before it is placed. The three sibling methods below differ only in the gravity
     * they post.
     */
    @Override
    public void showAdAtBase() {
        if (adWhirlAd != null && adWhirlAd.getParent() == null) {
            Message m = showAdWhirl.obtainMessage();
            showAdWhirl.sendMessage(m);
        }

        moveAdToBase();
    }

    @Override
    public void showAdAtTop() {
        if (adWhirlAd != null && adWhirlAd.getParent() == null) {
            Message m = showAdWhirl.obtainMessage();
            showAdWhirl.sendMessage(m);
        }

        moveAdToTop();
    }

    @Override
    public void showAdAtTopRight() {
        if (adWhirlAd != null && adWhirlAd.getParent() == null) {
            Message m = showAdWhirl.obtainMessage();
            showAdWhirl.sendMessage(m);
        }

        moveAdToTopRight();
    }

    @Override
    public void showAdAtBottomLeft() {
        if (adWhirlAd != null && adWhirlAd.getParent() == null) {
            Message m = showAdWhirl.obtainMessage();
            showAdWhirl.sendMessage(m);
        }

        moveAdToBottomLeft();
    }

    /**
     * Detaches the banner without destroying it, so showAdWhirl can attach the same loaded view
     * again later.
     */
    private final Handler removeAdWhirl = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (adWhirlAd != null) {
                customAdHolder.removeView(adWhirlAd);
            }
        }

    };

    /**
     * Checks the parent again at run time because several show messages can be queued before the
     * first runs; adding a view that already has a parent would throw.
     */
    private final Handler showAdWhirl = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (adWhirlAd != null && adWhirlAd.getParent() == null) {
                customAdHolder.addView(adWhirlAd);
            }
        }

    };

    /**
     * Each of these four handlers only changes the gravity of the banner holder, which moves the
     * banner to one corner or edge.
     */
    private final Handler AdToTop = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            customAdHolder.setGravity(Gravity.TOP | Gravity.CENTER);
        }

    };

    private final Handler AdToTopRight = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            customAdHolder.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

    };

    private final Handler AdToBottomLeft = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            customAdHolder.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }

    };

    private final Handler AdToBase = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            customAdHolder.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        }

    };

    private void moveAdToTop() {
        Message m = AdToTop.obtainMessage();
        AdToTop.sendMessage(m);
    }

    private void moveAdToTopRight() {
        Message m = AdToTopRight.obtainMessage();
        AdToTopRight.sendMessage(m);
    }

    private void moveAdToBottomLeft() {
        Message m = AdToBottomLeft.obtainMessage();
        AdToBottomLeft.sendMessage(m);
    }

    private void moveAdToBase() {
        Message m = AdToBase.obtainMessage();
        AdToBase.sendMessage(m);
    }

    @Override
    public void removeAd() {
        Message m = removeAdWhirl.obtainMessage();
        removeAdWhirl.sendMessage(m);
    }

    @Override
    public void showPreLoader() {
        showingPreLoader = true;
        Message m = showPreLoaderHandler.obtainMessage();
        showPreLoaderHandler.sendMessage(m);

    }

    private final Handler showPreLoaderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            layout.addView(back);
        }

    };

    /**
     * Returns false when no network is active and otherwise whether the active network is
     * connected; used to decide whether the ad feed is fetched.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else {
            return ni.isConnected();
        }
    }

    /**
     * Runs the database and network work of loadTheDynamicAdverts on an AsyncTask worker instead
     * of the main thread.
     */
    protected void processDynamicAds() {
        new GetAds().execute();


    }

    private class GetAds extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            loadTheDynamicAdverts("http://ads.example/a/ad/18");

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }

    /**
     * Runs on the background thread: it loads the cached ads from AdDatabase into the shared list,
     * and only when online and more than a day after the last fetch downloads and parses the XML
     * feed. "ad" elements are merged into the list by slotid, and a "container" element that
     * carries a slotid sets the promo interval. Every ad in the list then loads its image and is
     * written back to the database, whether or not a fetch happened.
     */
    protected void loadTheDynamicAdverts(String xmlLink) {

        adDatabase = new AdDatabase(getApplicationContext());
        ads = adDatabase.getAds(this);

        SharedPreferences settings = getSharedPreferences("AVAds", 0);
        long lastUpdate = settings.getLong("last update", 0L);
        long time = System.currentTimeMillis();

        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
        long updateTime = 86400000;
        if (isOnline() && lastUpdate + updateTime < time) {
            // The fetch time is stored before the request, so a failed download or parse also
            // waits a full day before the next attempt.
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("last update", time);
            editor.commit();

            WebData[] data = new WebData[0];

            String response = WebAccess.sendRequest(data, xmlLink);
            DynamicAdData ad = null;

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(new StringReader(response));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        if (xpp.getName().equals("ad")) {
                            // A malformed attribute, such as a non-numeric updatetime or x, throws
                            // here and drops only this ad, while parsing continues with the next
                            // element.
                            try {
                                ad = new DynamicAdData(this);
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                    if (xpp.getAttributeName(i).equals("updatetime")) {
                                        ad.updatetime = Integer.parseInt(xpp.getAttributeValue(i));
                                    } else if (xpp.getAttributeName(i).equals("slotid")) {
                                        ad.slotid = xpp.getAttributeValue(i);
                                    } else if (xpp.getAttributeName(i).equals("adurl")) {
                                        ad.adurl = xpp.getAttributeValue(i);
                                    } else if (xpp.getAttributeName(i).equals("imgurl")) {
                                        ad.imgurl = xpp.getAttributeValue(i);
                                    } else if (xpp.getAttributeName(i).equals("hd")) {
                                        ad.hd = xpp.getAttributeValue(i).equals("true");
                                    } else if (xpp.getAttributeName(i).equals("x")) {
                                        ad.x = Float.parseFloat(xpp.getAttributeValue(i));
                                    } else if (xpp.getAttributeName(i).equals("y")) {
                                        ad.y = Float.parseFloat(xpp.getAttributeValue(i));
                                    } else if (xpp.getAttributeName(i).equals("hd")) {
                                        ad.hd = xpp.getAttributeValue(i).equals("true");
                                    } else if (xpp.getAttributeName(i).equals("active")) {
                                        String val = xpp.getAttributeValue(i);
                                        boolean act = val.equals("1");
                                        if (!act) {
                                            Log.v("DynamicAdData", "inactive");
                                        } else {
                                            Log.v("DynamicAdData", "active");
                                        }
                                        ad.setActive(act);
                                    }
                                }

                                // Merges by slotid: an existing slot whose updatetime differs is
                                // replaced by the new entry flagged as updated, a slot with the
                                // same updatetime keeps its cached entry, and an unknown slot is
                                // appended. Example: cached slot at updatetime 5, feed sends 6, so
                                // the entry is replaced; feed sends 5, so the new object is
                                // discarded.
                                boolean notin = true;
                                for (int i = 0; i < ads.size(); i++) {
                                    if (ads.get(i).slotid.equals(ad.slotid)) {

                                        if (ads.get(i).updatetime != ad.updatetime) {
                                            ad.setUpdated(true);
                                            ads.set(i, ad);
                                        }
                                        notin = false;
                                    }
                                }
                                if (notin) {

                                    ads.add(ad);
                                }

                            } catch (Exception e) {

                            }
                        } else if (xpp.getName().equals("container")) {
                            // Default interval of 3600000 ms (one hour) when the container has no
                            // description or one that is not a number.
                            String description = "3600000";
                            boolean updateTimeLabel = false;
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                if (xpp.getAttributeName(i).equals("slotid")) {
                                    updateTimeLabel = true;
                                } else if (xpp.getAttributeName(i).equals("description")) {
                                    description = xpp.getAttributeValue(i);
                                }
                            }

                            if (updateTimeLabel) {
                                long updateTimeInt = 0;
                                try {
                                    updateTimeInt = Long.parseLong(description);
                                } catch (NumberFormatException nfe) {
                                    updateTimeInt = 3600000;
                                }
                                SharedPreferences.Editor edit = getSharedPreferences("AVAds", 0).edit();
                                edit.putLong("PROMO_TIME", updateTimeInt);

                                edit.commit();
                            }
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after both the cached-only and the refreshed path, so each ad fetches its image and
        // is saved back to the database.
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).loadImage();
            adDatabase.addAd(ads.get(i));
        }

    }

    /**
     * Per activity instance, the first showPromoAd call is skipped and only later calls can
     * display a promo.
     */
    private boolean skippedOnce = false;

    @Override
    public boolean showPromoAd(String slotid, float xPos, float yPos) {

        if (!skippedOnce) {
            skippedOnce = true;
            return false;
        }

        SharedPreferences settings = getSharedPreferences("AVAds", 0);
        long time = System.currentTimeMillis();
        long updateTime = settings.getLong("PROMO_TIME", 3600000);
        Log.v("AVBASE", updateTime + "   PROMO_TIME");

        long lastUpdate = settings.getLong("LAST_PROMO", 0L);

        if (ads == null) {
            return false;
        }

        if (time <= lastUpdate + updateTime) {
            return false;
        }

        boolean found = false;
        for (int i = 0; i < ads.size(); i++) {
            try {
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).bm != null && ads.get(i).getActive()) {
                    found = true;
                }
            } catch (Exception e) {

            }
        }

        if (!found) {
            return false;
        }

        SharedPreferences.Editor edit = settings.edit();
        edit.putLong("LAST_PROMO", time);
        edit.commit();

        Message m = showPromoHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("slotid", slotid);
        bundle.putFloat("xPos", xPos);
        bundle.putFloat("yPos", yPos);
        m.setData(bundle);
        showPromoHandler.sendMessage(m);

        return true;
    }

    /**
     * Always posts the show request, then returns whether any entry for the slot has a bitmap; the
     * handler itself only displays active entries, so true does not promise a visible image.
     */
    protected boolean showAd(String slotid) {

        if (ads == null) {
            return false;
        }

        Message m = showAdHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("slotid", slotid);
        m.setData(bundle);
        showAdHandler.sendMessage(m);

        for (int i = 0; i < ads.size(); i++) {
            try {
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).bm != null) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Same as showAd(slotid) but also passes a screen position; sX and sY go into the bundle, yet
     * showAdHandler sizes the image from its own fixed 128 base and does not read them.
     */
    protected boolean showAd(String slotid, float xPos, float yPos, int sX, int sY) {

        if (ads == null) {
            return false;
        }

        Message m = showAdHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("slotid", slotid);
        bundle.putFloat("xPos", xPos);
        bundle.putFloat("yPos", yPos);
        bundle.putFloat("sX", sX);
        bundle.putFloat("sY", sY);
        m.setData(bundle);
        showAdHandler.sendMessage(m);

        for (int i = 0; i < ads.size(); i++) {
            try {
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).bm != null) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Displays the first active ad for the slot as a PromoView over the game. Its ImageView is
     * built once, sized to the bitmap times the height ratio, and cached in ad.img; a new
     * PromoView is added on each call. Example: a 200x100 bitmap on a 720-pixel-high screen (ratio
     * 1.5) becomes 300x150.
     */
    private final Handler showPromoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String slotid = msg.getData().getString("slotid");
            float xPos = msg.getData().getFloat("xPos");
            float yPos = msg.getData().getFloat("yPos");

            for (int i = 0; i < ads.size(); i++) {
                DynamicAdData ad = ads.get(i);
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).getActive()) {

                    float ratio;
                    int ht, wt;
                    ht = 0;
                    wt = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    wt = displaymetrics.widthPixels;
                    ht = displaymetrics.heightPixels;
                    ratio = (float) ht / 480;

                    if (ad.img == null) {
                        ImageView img = new ImageView(getApplicationContext());
                        img.setImageBitmap(ads.get(i).bm);
                        // A missing bitmap makes getWidth throw; the exception is dropped and the
                        // image keeps default layout params.
                        try {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ads.get(i).bm.getWidth() * ratio),
                                    (int) (ads.get(i).bm.getHeight() * ratio));
                            img.setLayoutParams(params);
                        } catch (Exception e) {

                        }
                        ad.img = img;
                    }

                    PromoView promo = new PromoView(wt, ht, xPos, yPos, getApplicationContext(), ad, ratio, getApplicationContext(),
                            dynamicAdHolder);
                    dynamicAdHolder.addView(promo);

                    break;

                }
            }

        }

    };
    /**
     * Shows the first active ad for the slot as a 128x128 design-size image scaled by height/480
     * and placed by fractions of the free space. A cached ImageView is only repositioned; a new
     * one gets a click that opens the store page for the ad's adurl and is cached in ad.img.
     * Example: 1280x720 screen, ratio 1.5, so a 192-pixel square; xPos 0.5 gives leftMargin
     * (1280-192)*0.5 = 544 and yPos 1 gives topMargin 720-192 = 528, the bottom edge.
     */
    private final Handler showAdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String slotid = msg.getData().getString("slotid");
            for (int i = 0; i < ads.size(); i++) {
                DynamicAdData ad = ads.get(i);
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).getActive()) {

                    ImageView img;

                    final int pos;
                    if (ad.img != null) {
                        img = ad.img;
                        int ht, wt;

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        ht = displaymetrics.heightPixels;
                        wt = displaymetrics.widthPixels;
                        float ratio = (float) ht / 480;

                        try {

                            // Position from the caller, sent only by the five-argument showAd,
                            // takes precedence over the x and y read from the feed.
                            if (msg.getData().containsKey("xPos") && msg.getData().containsKey("yPos")) {

                                float xPos = msg.getData().getFloat("xPos");
                                float yPos = msg.getData().getFloat("yPos");
                                int sX = 128;
                                int sY = 128;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (sX * ratio), (int) (sY * ratio));
                                params.leftMargin = (int) ((wt - (sX * ratio)) * xPos);
                                params.topMargin = (int) ((ht - (sY * ratio)) * yPos);
                                img.setLayoutParams(params);

                            } else {

                                int sX = 128;
                                int sY = 128;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (sX * ratio), (int) (sY * ratio));
                                params.leftMargin = (int) ((wt - (sX * ratio)) * ad.x);
                                params.topMargin = (int) ((ht - (sY * ratio)) * ad.y);
                                img.setLayoutParams(params);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        int ht, wt;

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        ht = displaymetrics.heightPixels;
                        wt = displaymetrics.widthPixels;
                        float ratio = (float) ht / 480;

                        // Final copy of the index so the click listener can look the ad up later.
                        pos = i;
                        img = new ImageView(getApplicationContext());
                        img.setImageBitmap(ads.get(i).bm);
                        try {

                            if (msg.getData().containsKey("xPos") && msg.getData().containsKey("yPos")) {

                                float xPos = msg.getData().getFloat("xPos");
                                float yPos = msg.getData().getFloat("yPos");
                                int sX = 128;
                                int sY = 128;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (sX * ratio), (int) (sY * ratio));
                                params.leftMargin = (int) ((wt - (sX * ratio)) * xPos);
                                params.topMargin = (int) ((ht - (sY * ratio)) * yPos);
                                img.setLayoutParams(params);

                            } else {

                                int sX = 128;
                                int sY = 128;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (sX * ratio), (int) (sY * ratio));
                                params.leftMargin = (int) ((wt - (sX * ratio)) * ad.x);
                                params.topMargin = (int) ((ht - (sY * ratio)) * ad.y);
                                img.setLayoutParams(params);
                            }
                        } catch (Exception e) {

                        }

                        img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                        + ads.get(pos).adurl));
                                startActivity(myIntent);

                            }

                        });

                        ads.get(i).img = img;
                    }

                    // A cached image may still be attached from an earlier show, and adding it
                    // twice would throw, so it is added only when detached.
                    if (img.getParent() == null) {
                        dynamicAdHolder.addView(img);
                    }
                    // Pushes the index past the end so the loop stops after the first matching ad.
                    i = ads.size();
                }
            }

        }

    };

    /**
     * Detaches every image for the slot that is currently in the dynamic holder; the cached
     * ImageView stays in ad.img so a later show reuses it.
     */
    private final Handler removeAdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String slotid = msg.getData().getString("slotid");
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).img != null
                        && ads.get(i).img.getParent() == dynamicAdHolder) {
                    dynamicAdHolder.removeView(ads.get(i).img);
                }
            }

        }

    };

    /**
     * Slot-based overload for dynamic ads; the no-argument removeAd hides the banner instead.
     */
    protected void removeAd(String slotid) {

        if (ads == null) {
            return;
        }

        Message m = removeAdHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("slotid", slotid);
        m.setData(bundle);
        removeAdHandler.sendMessage(m);
    }

    @Override
    public void removeDynamicAd(String ad) {
        removeAd(ad);

    }

    @Override
    public void openMarket(String game) {

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game));
        startActivity(myIntent);

    }

    /**
     * Converts the banner's pixel height into the game's 480-high units, falling back to 80 when
     * there is no banner or it has not been laid out yet. Example: a 150-pixel banner on a
     * 720-pixel-high screen gives 150 * 480 / 720 = 100.
     */
    @Override
    public int getAdvertHeight() {

        int height = 80;

        if (adWhirlAd != null) {
            float ratio = 480f / getWindowManager().getDefaultDisplay().getHeight();
            height = (int) (adWhirlAd.getHeight() * ratio);
            if (height == 0) {
                height = 80;
            }
        }

        return height;
    }

    /**
     * Replaces the full-screen params set in onCreate with centred wrap-content ones and adds the
     * image as the top layer; it must be paired with removeLoading, because adding it again while
     * attached throws.
     */
    private final Handler showLoadingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loading.setLayoutParams(params);

            layout.addView(loading);

        }
    };

    /**
     * Checks the parent first, so a removal without a preceding show does nothing.
     */
    private final Handler removeLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loading.getParent() != null) {
                layout.removeView(loading);
            }

        }
    };

    @Override
    public void showLoading() {

        Message m = showLoadingHandler.obtainMessage();
        showLoadingHandler.sendMessage(m);

    }

    @Override
    public void removeLoading() {

        Message m = removeLoadingHandler.obtainMessage();
        removeLoadingHandler.sendMessage(m);
    }

    @Override
    public boolean showingPreloader() {
        return showingPreLoader;
    }

    /**
     * Fixed one-hour value for getPromoTime; it is separate from the PROMO_TIME preference that
     * showPromoAd reads.
     */
    private final long promoTime = 3600000;

    @Override
    public long getPromoTime() {
        return promoTime;
    }

    /**
     * The game receives no clipboard or network objects from this activity; both getters return
     * null.
     */
    @Override
    public Clipboard getClipboard() {
        return null;
    }

    @Override
    public Net getNet() {
        return null;
    }

    @Override
    public void showDynamicAd(String ad, float x, float y, int sX, int sY) {
        showAd(ad, x, y, sX, sY);
    }

    @Override
    public AnalyticsInterface getAnalytics() {
        return analytics;
    }

    /**
     * Builds and shows a rewarded AdColony video on the main thread, with a confirmation dialog
     * before it and a results dialog after; any reward arrives later through onAdColonyV4VCReward.
     */
    @Override
    public void showVideo() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AdColonyV4VCAd v4vcAd = new AdColonyV4VCAd("YOUR_ADCOLONY_ZONE_ID");
                v4vcAd.withListener(BmxGameActivity.this)
                        .withConfirmationDialog()
                        .withResultsDialog();
                v4vcAd.show();

            }

        });

    }

    /**
     * Availability changes are not recorded, and showVideo does not look at them before requesting
     * a video.
     */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {

    }

    /**
     * Passes the amount to the game's callback only for a successful view and only when a callback
     * has been registered.
     */
    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        if (reward.success()) {
            if (rewardCall != null) {
                rewardCall.giveReward(reward.amount());
            }
        }
    }

    @Override
    public void setRewardCallBack(RewardCallback call) {
        rewardCall = call;

    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {

    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {

    }

    /**
     * Shows the interstitial only if a load has finished; otherwise the request is dropped and
     * nothing is queued for later.
     */
    @Override
    public void showInterstitial() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (inter.isLoaded()) {
                    inter.show();
                }
            }
        });
    }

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

    /**
     * The last value chosen on each axis is kept, so a move on one axis is combined with the
     * remembered value of the other.
     */
    private Gravity_Horizontal adHorizontal = Gravity_Horizontal.CENTER;
    private Gravity_Vertical adVertical = Gravity_Vertical.BASE;

    @Override
    public void showAdvert() {
        if (adWhirlAd != null && adWhirlAd.getParent() == null) {
            showAdWhirl.sendMessage(showAdWhirl.obtainMessage());
        }
    }

    @Override
    public void hideAdvert() {
        removeAd();
    }

    @Override
    public void moveAdvertHorizontally(Gravity_Horizontal gravity) {
        adHorizontal = gravity;
        moveAdvert();
    }

    @Override
    public void moveAdvertVertically(Gravity_Vertical gravity) {
        adVertical = gravity;
        moveAdvert();
    }

    /**
     * A BASE vertical setting always means bottom centre, whatever the horizontal setting; any
     * other vertical value gives top right when horizontal is RIGHT and top centre otherwise.
     * Example: vertical non-BASE with RIGHT gives top right; switching vertical to BASE then gives
     * bottom centre even though RIGHT is still stored. Bottom left is reached only through
     * showAdAtBottomLeft.
     */
    private void moveAdvert() {
        if (adVertical == Gravity_Vertical.BASE) {
            moveAdToBase();
        } else if (adHorizontal == Gravity_Horizontal.RIGHT) {
            moveAdToTopRight();
        } else {
            moveAdToTop();
        }
    }

    /**
     * The slotid is ignored, and the url is used as a store package id in the market link.
     */
    @Override
    public void openLink(String url, String slotid) {
        openMarket(url);
    }

    @Override
    public void show() {
        showInterstitial();
    }

    /**
     * The zone argument is ignored; showVideo always requests the zone configured in its own code.
     */
    @Override
    public void showVideo(String zone) {
        showVideo();
    }
}
