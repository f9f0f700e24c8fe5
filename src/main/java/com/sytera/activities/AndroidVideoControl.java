/*
 * Connects the game's video interface to Unity Ads. The constructor starts the ad library with
 * this object as its listener. showVideo plays a video for a zone, or shows a toast when none can
 * play. Each finished, unskipped video is reported to every registered listener with its item key.
 * The host activity must forward onResume here.
 */
package com.sytera.activities;

import android.app.Activity;
import android.widget.Toast;

import com.sytera.core.VideoControl;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class AndroidVideoControl implements VideoControl, IUnityAdsListener
{
    private final Activity activity;
    /**
     * Listeners are called in the order they were added; duplicates are kept and called once per
     * registration.
     */
    private List<VideoControl.VideoCompleteListener> listeners;

    public AndroidVideoControl(Activity activity, String videoKey)
    {
        listeners = new ArrayList<VideoControl.VideoCompleteListener>();
        this.activity = activity;
        UnityAds.init(activity, videoKey, this);
    }

    public void onResume()
    {
        UnityAds.changeActivity(activity);
    }

    @Override
    public void showVideo(String key)
    {
        if (UnityAds.setZone(key) && UnityAds.canShow())
        {
            UnityAds.show();
        }
        else
        {
            Toast.makeText(activity, "No Video Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void addVideoCompleteListener(VideoControl.VideoCompleteListener videoComplete)
    {
        listeners.add(videoComplete);
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onVideoStarted()
    {
    }

    @Override
    public void onVideoCompleted(String itemKey, boolean skipped)
    {
        // Skipped videos notify no one, so a listener call always means a video was watched to the
        // end.
        if (!skipped)
        {
            for (int i = 0; i < listeners.size(); i++)
            {
                listeners.get(i).onVideoComplete(itemKey);
            }
        }
    }

    @Override
    public void onFetchCompleted()
    {
    }

    @Override
    public void onFetchFailed()
    {
    }

}
