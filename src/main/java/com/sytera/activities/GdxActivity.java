/*
 * Base activity for a libGDX game on Android. onCreate installs a download copier for the ad
 * loader and builds the video, analytics, banner, native and interstitial helpers. It then adds
 * the view for the subclass's game to a LinearLayout. The lifecycle methods forward start, stop,
 * resume and focus events to those helpers, so they depend on onCreate having created them first.
 * Subclasses supply the orientation, the service keys and the game; the getters hand the helpers
 * to the rest of the program, and the billing, Facebook and Google Play getters return null.
 */
package com.sytera.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sytera.ads.Copier;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.billing.IAP;
import com.sytera.core.AVGame;
import com.sytera.core.AnalyticsControl;
import com.sytera.core.AndroidActivityBase;
import com.sytera.core.BannerControl;
import com.sytera.core.BillingControl;
import com.sytera.core.InterstitialInterface;
import com.sytera.core.NativeControl;
import com.sytera.core.VideoControl;
import com.sytera.facebook.FacebookInterface;
import com.sytera.googleplay.GooglePlayInterface;
import com.sytera.managers.AndroidAnalytics;
import com.sytera.managers.AndroidBanners;
import com.sytera.managers.AndroidControl;
import com.sytera.managers.AndroidInterstitials;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public abstract class GdxActivity extends AndroidApplication implements AndroidActivityBase
{
    //helper managers
    protected AndroidAnalytics analyticsManager;
    protected AndroidBanners bannerManager;
    protected AndroidInterstitials interstitialManager;
    protected AndroidControl nativeManager;
    protected AndroidVideoControl videoControl;

    //the game
    protected AVGame game;

    private GooglePlayInterface googleGameService;

    protected LinearLayout m_MainView;
    protected View gameView;

    public AnalyticsControl getAnalyticsManager()
    {
        return analyticsManager;
    }

    public NativeControl getNativeControlManager()
    {
        return nativeManager;
    }

    public BannerControl getBannerManager()
    {
        return bannerManager;
    }

    public BillingControl getBillingManager()
    {
        return null;
    }

    public FacebookInterface getFacebookManager()
    {
        return null;
    }

    public GooglePlayInterface getGooglePlayManager()
    {
        return null;
    }

    public InterstitialInterface getInterstitialManager()
    {
        return interstitialManager;
    }

    public VideoControl getVideoControl()
    {
        return videoControl;
    }

    public void onStart()
    {
        super.onStart();
        analyticsManager.onStart();
        if (googleGameService != null)
            googleGameService.onStart();
    }

    public void onStop()
    {
        super.onStop();
        analyticsManager.onStop();
        if (googleGameService != null)
            googleGameService.onStop();
    }

    public void onDestroy()
    {
        super.onDestroy();
    }


    public void onResume()
    {
        super.onResume();

        // Both helpers are built in onCreate, which runs before onResume, so neither can be null
        // here.
        nativeManager.onResume();
        videoControl.onResume();
    }

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Installed first so that every DynamicAdLoader download goes through openFileOutput into
        // app-private storage. That call accepts only a bare file name; a name with a path
        // separator throws, and the exception is passed on to DynamicAdLoader.
        DynamicAdLoader.setCopier(new Copier()
        {

            @Override
            public void copyFile(String imgurl, String imgLocation) throws Exception
            {
                try
                {
                    // The stream is copied one byte per read and write; mode 0 (private) makes
                    // openFileOutput create or replace the file of that name.
                    URL copyurl = new URL(imgurl);
                    try (InputStream inStream = copyurl.openStream();
                         FileOutputStream out = openFileOutput(imgLocation, 0))
                    {
                        while (true)
                        {
                            int c = inStream.read();
                            if (c == -1)
                            {
                                break;
                            }

                            out.write(c);
                        }
                    }

                } catch (Exception e)
                {

                    // Any failure is printed and passed on, so DynamicAdLoader queues no texture
                    // from a failed copy.
                    e.printStackTrace();
                    throw e;
                }

            }
        });
        // Created before the layout and the other helpers; onResume forwards to it afterwards.
        videoControl = new AndroidVideoControl(this, "UNITY_ADS_GAME_ID");


        //remove the title bar and keep the screen on
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //create the main layout for the app and set the content view
        m_MainView = new LinearLayout(this);
        setContentView(m_MainView);

        //instantiate our new helper managers
        analyticsManager = new AndroidAnalytics(this, getAnalyticsKey());
        bannerManager = new AndroidBanners(this, getBannerKey());
        // The native helper gets the subclass's orientation; createPreLoader, hideSystemUI and
        // establishScreenSize are then called on it in that order, before the game view exists.
        nativeManager = new AndroidControl(this, isLandscape(), null);
        interstitialManager = new AndroidInterstitials(this, getInterstitialKey());

        nativeManager.createPreLoader();
        nativeManager.hideSystemUI();
        nativeManager.establishScreenSize();

        //create a new game
        game = getGame();

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.numSamples = 5; //anti-aliasing samples
        cfg.useAccelerometer = true;

        // initializeForView starts the libGDX backend for the game and returns its rendering view,
        // which is added to the main layout after all helpers are built.
        gameView = initializeForView(game, cfg);
        m_MainView.addView(gameView);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Forwarded so the native helper can react each time the window gains or loses focus.
        nativeManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getUserLanguage()
    {
        // The language is fixed; the device locale is not consulted here.
        return "English";
    }

    /**
     * Read once in onCreate and passed to the native helper.
     */
    public abstract boolean isLandscape();

    protected abstract String getFacebookID();

    /**
     * The interstitial, analytics and banner keys are each read once in onCreate to construct the
     * matching helper.
     */
    protected abstract String getInterstitialKey();

    protected abstract String getAnalyticsKey();

    protected abstract String getBannerKey();

    protected abstract String getBase64Key();

    protected abstract IAP[] getInventory();

    /**
     * Called once in onCreate; the returned game is kept in the game field and handed to
     * initializeForView.
     */
    protected abstract AVGame getGame();
}
