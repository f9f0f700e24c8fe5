/*
 * Keeps the single shared SoundPlayer in a static field, which must be set through setSoundPlayer
 * before any getSoundPlayer caller uses it, and numbers the background track and sound effects.
 */
package com.sytera.bmx;

public class AVSound {

    private static SoundPlayer s_SoundPlayer;
    public static final int BGM = 0;
    public static int rock = 0, token = 1, click = 2, ready = 3, go = 4, sword = 5, coin = 6,
            rail = 7, scream = 8, checkpoint = 9, arrow = 10;

    public static void setSoundPlayer(SoundPlayer soundPlayer) {
        s_SoundPlayer = soundPlayer;
    }

    public static SoundPlayer getSoundPlayer() {
        return s_SoundPlayer;
    }
}
