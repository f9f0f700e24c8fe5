/*
 * Each platform implements this, and openLink receives the advert slot id along with the URL.
 */
package com.sytera.core;

/**
 * Platform calls outside the game view: the start-up preloader and opening links.
 */
public interface NativeControl {

    boolean showingPreloader();

    void openLink(String url, String slotid);
}
