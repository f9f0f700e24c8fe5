/*
 * A bike selection window built around its own origin from pause window, bike, badge and stunt
 * sprites. The constructor lays everything out from Settings.currentBike, bikesUnlocked and
 * unlockedTricks; later unlocks do not redraw the badges. processInput hit-tests a touch against
 * bikes, the unlock-stunts button and the close corner. It then either selects an unlocked bike,
 * records which reward is pending in Settings.lastVideo before showing a rewarded video, or hides
 * the window. hasRemoved reports the close until add resets it.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.bmx.Settings;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.badlogic.gdx.Gdx;

public class BikeSelect extends Entity {

    private final AVSprite selected, close;
    private AVSprite unlockStunts;
    private final AVSprite[] bikes;
    private final AVSprite[] locks;
    private final AVGame game;
    private boolean hasRemoved;

    /**
     * Child positions are relative to this entity, so contains adds this.x and this.y to compare
     * touches given in the parent's coordinates.
     */
    public BikeSelect(AVGame game) {

        this.game = game;

        AVSprite back = new AVSprite(Assets.controls.getTextureRegion("pause window"));
        // Offsetting by half the size centers the backing panel on the entity's origin.
        back.setPosition(-back.getWidth() / 2.0f, -back.getHeight() / 2.0f);
        this.addChild(back);

        close = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("exit corner"));
        // Puts the close sprite just inside the panel's top-right corner.
        close.setPosition(back.getX() + back.getWidth() - 47.0f, back.getY() + back.getHeight() - 50.0f);
        this.addChild(close);

        // The unlock button exists only if stunts were still locked at construction, so
        // unlockStunts may stay null.
        if (!Settings.unlockedTricks) {
            unlockStunts = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("unlock stunts"));
            unlockStunts.setPosition(back.getX() + 15.0f, 75.0f);
            this.addChild(unlockStunts);
        }

        int[] offsets = new int[] { 10, 110, 180, 315 };
        for (int i = 1; i < 5; i++) {
            AVSprite stunt = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("stunt" + i));
            // Stunt icons sit at fixed offsets from the panel's left edge plus 230; stunt1 lands
            // at +240 and stunt4 at +545.
            stunt.setPosition(back.getX() + 230.0f + offsets[i - 1], 45.0f);
            this.addChild(stunt);
        }

        selected = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("bike selected"));
        addChild(selected);
        String[] bikeStrings = new String[] { "bike normal", "bike pink", "bike clown", "bike viking",
                "bike bikemania" };

        locks = new AVSprite[5];
        bikes = new AVSprite[5];
        for (int i = 0; i < bikeStrings.length; i++) {
            AVSprite bike = new AVSprite(Assets.pack1GroundTextures.getTextureRegion(bikeStrings[i]));
            // Spaces bikes by width plus 10, with index 2 centered; for width 100, bike 0 sits at
            // x = -265 and bike 4 at x = 175.
            bike.setPosition((bike.getWidth() + 10.0f) * (i - 2.5f) + 10.0f, back.getY() + 92);
            this.addChild(bike);
            bikes[i] = bike;

            // Moves the highlight under whichever bike Settings currently selects.
            if (Settings.currentBike.ordinal() == i) {
                selected.setPosition(bike.getX() + (bike.getWidth() / 2) - (selected.getWidth() / 2),
                        bike.getY() - 5.0f);
            }

            // Each locks slot holds whichever badge was shown, unlocked or unlock free, so it can
            // extend that bike's touch area.
            if (Settings.bikesUnlocked[i]) {
                AVSprite unlocked = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("unlocked"));
                unlocked.setPosition(bike.getX() + (bike.getWidth() / 2) - (unlocked.getWidth() / 2),
                        bike.getY() - unlocked.getHeight() - 5.0f);
                this.addChild(unlocked);
                locks[i] = unlocked;

            } else {
                AVSprite lock = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("unlock free"));
                lock.setPosition(bike.getX() + (bike.getWidth() / 2) - (lock.getWidth() / 2),
                        bike.getY() - lock.getHeight() - 5.0f);
                this.addChild(lock);
                locks[i] = lock;

            }

        }

    }

    public void reload() {

    }

    /**
     * The first bike whose area contains the touch handles it and ends the call, so the buttons
     * below are checked only when no bike was hit.
     */
    public void processInput(float xTouch, float yTouch) {

        for (int i = 0; i < bikes.length; i++) {
            if (contains(xTouch, yTouch, bikes[i], locks[i])) {
                Gdx.app.log("BikeSelect", "contains");
                if (Settings.bikesUnlocked[i]) {
                    selected.setPosition(bikes[i].getX() + (bikes[i].getWidth() / 2) - (selected.getWidth() / 2),
                            bikes[i].getY() - 5.0f);
                    Settings.currentBike = Settings.Bike.values()[i];
                } else {
                    // Bikes 1 to 4 map to lastVideo 0 to 3, leaving 4 for the stunts unlock below.
                    Settings.lastVideo = i - 1;
                    game.getBase().getVideoControl().showVideo("rewardedVideoZone");
                }

                return;
            }
        }

        if (unlockStunts != null && contains(xTouch, yTouch, unlockStunts)) {
            System.out.println("stunts");
            Settings.lastVideo = 4;
            game.getBase().getVideoControl().showVideo("rewardedVideoZone");
        } else if (contains(xTouch, yTouch, close)) {
            System.out.println("close");
            // The window only hides itself here; its owner is expected to poll hasRemoved.
            hasRemoved = true;
            visible = false;
        }
    }

    /**
     * Strict comparisons mean a touch exactly on an edge does not count as inside.
     */
    public boolean contains(float touchX, float touchY, AVSprite sprite) {

        float left = this.x + sprite.getX();

        float right = this.x + sprite.getX() + sprite.getWidth();
        float top = this.y + sprite.getY() + sprite.getHeight();

        float bottom = this.y + sprite.getY();

        if (touchX > left && touchX < right) {
            if (touchY > bottom && touchY < top) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the horizontal extent from sprite but the bottom from base, so the area stretches from
     * the badge below a bike up to the bike's top.
     */
    public boolean contains(float touchX, float touchY, AVSprite sprite, AVSprite base) {

        float left = this.x + sprite.getX();
        float right = this.x + sprite.getX() + sprite.getWidth();
        float top = this.y + sprite.getY() + sprite.getHeight();
        float bottom = this.y + base.getY();

        if (touchX > left && touchX < right) {
            if (touchY > bottom && touchY < top) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the closed flag; it does not make the window visible again.
     */
    public void add() {
        hasRemoved = false;
    }

    public boolean hasRemoved() {
        return hasRemoved;
    }

    public static enum SCREEN {
        GAMESCREEN, TITLESCREEN
    }

}
