/*
 * The single call a platform implements to display its interstitial.
 */
package com.sytera.core;

/**
 * A full-screen advert shown between levels.
 */
public interface InterstitialInterface {

    void show();
}
