/*
 * Base for entries in AVScrollView that turns touch events into onPress, onMove, onClick and
 * onRelease callbacks. A press starts tracking, a move reports only while tracking, and a release
 * ends tracking, clicks on a small movement, then releases.
 */
package com.sytera.gdxutils;

import com.sytera.core.AVGame;
import com.sytera.scene.Entity;

public abstract class AVScrollViewItem extends Entity {

    public enum State {
        LOCKED, UNLOCKED
    }

    protected float touchX;
    protected float touchY;

    protected boolean touching = false;

    public AVScrollViewItem() {

    }

    @Override
    public boolean contains(float px, float py) {
        // AVScrollView forwards touches only when this returns true, so a subclass must override
        // it to receive forwarded events.
        return false;
    }

    @Override
    public abstract void setTint(float r, float g, float b, float a);

    @Override
    public abstract float getWidth();

    public boolean onAreaTouched(AVScrollView.TouchEvent pSceneTouchEvent, float ttouchX,
                                 float ttouchY, AVGame game) {

        switch (pSceneTouchEvent) {
            case ACTION_DOWN:
                touchX = ttouchX;
                touchY = ttouchY;
                onPress(ttouchX, ttouchY);

                touching = true;
                break;

            case ACTION_MOVE:
                // Moves and releases without a prior press here are ignored.
                if (touching) {
                    onMove(ttouchX, ttouchY);
                }
                break;

            case ACTION_UP:
                if (touching) {
                    touching = false;
                    float hor = (ttouchX - touchX);
                    float vert = (ttouchY - touchY);

                    // A release within 25 units horizontally and 30 vertically of the press counts
                    // as a click, and the click fires before onRelease.
                    if (Math.abs(hor) < 25 && Math.abs(vert) < 30) {
                        onClick(ttouchX, ttouchY, game);
                    }

                    this.onRelease(ttouchX, ttouchY);
                }
                break;
            default:

        }

        return false;
    }

    protected abstract void onMove(float ttouchX, float ttouchY);

    protected abstract void onRelease(float ttouchX, float ttouchY);

    protected abstract void onPress(float ttouchX, float ttouchY);

    protected abstract void onClick(float ttouchX, float ttouchY, AVGame game);

    public abstract void setState(boolean locked);

}
