/*
 * Loads one Sound per name in NAMES and a looping background track at volume 0.3. A name's
 * position in NAMES is the id callers pass. Every play and stop call checks for null, so a failed
 * or partial load leaves the game running without audio.
 */
package com.sytera.bmx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Desktop sounds over Gdx.audio, read from data/sounds by the ids in AVSound. With no sound device
 * the sounds stay null and every call is silent.
 */
public class DesktopSound implements SoundPlayer {

    /**
     * Index i in this list is sound id i.
     */
    private static final String[] NAMES = { "rock", "token", "click", "ready", "go", "sword", "coin", "rail",
            "scream", "bell", "arrow" };
    private Sound[] sounds = new Sound[NAMES.length];
    private Music bgm;

    @Override
    public void loadSounds() {
        try {
            // An exception ends the loop, so the names after the failing one and the music all
            // stay null.
            for (int i = 0; i < NAMES.length; i++) {
                sounds[i] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/" + NAMES[i] + ".wav"));
            }
            bgm = Gdx.audio.newMusic(Gdx.files.internal("data/sounds/bgm.wav"));
            bgm.setVolume(0.3f);
            bgm.setLooping(true);
        } catch (Exception e) {
            Gdx.app.log("DesktopSound", "no sound: " + e.getMessage());
        }
    }

    @Override
    public void playSound(int soundID) {
        if (sounds[soundID] != null)
            sounds[soundID].play(1.0f);
    }

    @Override
    public void stopSound(int soundID) {
        if (sounds[soundID] != null)
            sounds[soundID].stop();
    }

    @Override
    public void startBGM() {
        if (bgm != null)
            bgm.play();
    }

    @Override
    public void endBGM() {
        // Pausing instead of stopping lets startBGM carry on the track from where it left off.
        if (bgm != null)
            bgm.pause();
    }

    @Override
    public void resumeBgm() {
        // Music resumes only when the player has sound on.
        if (Settings.soundEnabled)
            startBGM();
    }

    @Override
    public void startMusic(int id) {
        // The id is ignored, and the single background track plays.
        startBGM();
    }
}
