/*
 * Holds game-wide options and progress as static fields, reads them from the "BMXGame" preferences
 * in load and writes them back in save. Other code reads and changes these fields directly between
 * those calls. The bike choice is stored by enum ordinal, so the order of Bike's constants is part
 * of the saved format. Level unlocking is derived from SaveData rather than from a stored flag.
 */
package com.sytera.bmx;

import com.sytera.bmx.savedata.SaveData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {

    public static int lastVideo = -1;
    /**
     * Index 0 is never loaded or saved, so the normal bike stays unlocked; load overwrites index 4
     * with the stored value, which stays true until one is saved.
     */
    public static boolean[] bikesUnlocked = new boolean[] { true, false, false, false, true };
    public static boolean soundEnabled = true, showControls = true, screamOnBail = true, basicControls = true;
    public static int currentPack = 0, currentLevel = 1;
    public static long lastPromo = 0;
    public static int opens = 0;
    public static boolean advanced = false;
    public static Bike currentBike = Bike.NORMAL;
    public static boolean unlockedTricks = false;
    public static int showAd = 0;

    /**
     * Any key that is missing falls back to the default given here; note that currentLevel then
     * becomes 0, not the field's initial 1.
     */
    public static void load() {
        Preferences pref = Gdx.app.getPreferences("BMXGame");

        soundEnabled = pref.getBoolean("soundEnabled", true);
        showControls = pref.getBoolean("show controls", true);
        screamOnBail = pref.getBoolean("scream on bail", true);
        basicControls = pref.getBoolean("basic controls", true);
        currentPack = pref.getInteger("currentPack", 0);
        currentLevel = pref.getInteger("currentLevel", 0);
        lastPromo = pref.getLong("lastPromo", 0);
        opens = pref.getInteger("opens", 0);
        advanced = pref.getBoolean("PURCHASED_LEVELS", false);
        // Reverses save's ordinal storage; a stored number outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        currentBike = Bike.values()[pref.getInteger("CurrentBike", 0)];
        unlockedTricks = pref.getBoolean("Unlocked_Advanced", false);
        // advanced ends up true if either PURCHASED_LEVELS or Unlocked_Advanced is stored as true;
        // save writes only Unlocked_Advanced, from unlockedTricks.
        if (!advanced)
            advanced = pref.getBoolean("Unlocked_Advanced", false);

        bikesUnlocked[1] = pref.getBoolean("bike1", false);
        bikesUnlocked[2] = pref.getBoolean("bike2", false);
        bikesUnlocked[3] = pref.getBoolean("bike3", false);
        bikesUnlocked[4] = pref.getBoolean("bike4", true);

        showAd = pref.getInteger("ShowAd", 0);
    }

    /**
     * Writes the same keys that load reads, except PURCHASED_LEVELS, and flush commits them to
     * storage.
     */
    public static void save() {
        Preferences pref = Gdx.app.getPreferences("BMXGame");

        pref.putBoolean("soundEnabled", soundEnabled);
        pref.putBoolean("show controls", showControls);
        pref.putBoolean("scream on bail", screamOnBail);
        pref.putBoolean("basic controls", basicControls);
        pref.putInteger("currentPack", currentPack);
        pref.putInteger("currentLevel", currentLevel);
        pref.putLong("lastPromo", lastPromo);
        pref.putInteger("opens", opens);
        pref.putBoolean("Unlocked_Advanced", unlockedTricks);
        pref.putInteger("CurrentBike", currentBike.ordinal());

        pref.putBoolean("bike1", bikesUnlocked[1]);
        pref.putBoolean("bike2", bikesUnlocked[2]);
        pref.putBoolean("bike3", bikesUnlocked[3]);
        pref.putBoolean("bike4", bikesUnlocked[4]);

        pref.putInteger("ShowAd", showAd);

        pref.flush();
    }

    public static void toggleSound() {
        soundEnabled = !soundEnabled;
        // Any exception from stopping music is swallowed, including one from a null SoundPlayer;
        // the start branch has no such guard.
        if (!soundEnabled) {
            try {
                AVSound.getSoundPlayer().endBGM();
            } catch (Exception ex) {

            }
        } else {
            AVSound.getSoundPlayer().startMusic(AVSound.BGM);
        }
    }

    /**
     * Level 1 is always open; any other level opens once the previous level in the current pack
     * has a nonzero bestScore, so i = 3 checks level 2.
     */
    public static boolean unlockedLevel(int i) {

        if (i == 1) {
            return true;
        } else if (new SaveData().getLevel(currentPack, i - 1).bestScore != 0) {
            return true;
        } else
            return false;
    }

    /**
     * Ordinals index bikesUnlocked and BikeSelect's sprite arrays and are what save stores, so
     * constants must keep this order.
     */
    public static enum Bike {
        NORMAL, GIRLY, CLOWN, VIKING, BIKEMANIA
    }

}
