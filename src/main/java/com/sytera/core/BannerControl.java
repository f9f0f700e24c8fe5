/*
 * Platform banner control. Screens choose a horizontal and a vertical placement, and can read its
 * height to lay out around it.
 */
package com.sytera.core;

/**
 * The banner advert that the screens show, hide and move.
 */
public interface BannerControl {

    enum Gravity_Horizontal {
        CENTER, RIGHT
    }

    enum Gravity_Vertical {
        TOP, BASE
    }

    void showAdvert();

    void hideAdvert();

    void moveAdvertHorizontally(Gravity_Horizontal gravity);

    void moveAdvertVertically(Gravity_Vertical gravity);

    int getAdvertHeight();
}
