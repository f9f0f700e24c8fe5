/*
 * Game code calls loadSounds once at start-up before playing anything. Ids index the platform's
 * sound list, and startMusic, endBGM and resumeBgm control the background music.
 */
package com.sytera.bmx;

/**
 * Plays the game's sounds by the ids in AVSound; AndroidSound and DesktopSound implement it.
 */
public interface SoundPlayer {

    public void loadSounds();

    public void playSound(int soundID);

    public void stopSound(int soundID);

    public void startBGM();

    public void endBGM();

    public void resumeBgm();

    public void startMusic(int id);
}
