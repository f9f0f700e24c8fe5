/*
 * Each platform implements this; showVideo passes the zone string on to it.
 */
package com.sytera.core;

/**
 * Rewarded video; the reward comes back through AndroidActivityBase.setRewardCallBack.
 */
public interface VideoControl {

    void showVideo(String zone);
}
