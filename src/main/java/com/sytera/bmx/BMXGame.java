/*
 * Starts the game. create loads settings, art and sounds in that order, starts music when sound is
 * on, registers the video-reward hook, and only then runs the base create and drops the preloader.
 * A reward reaches unlockVideoReward on the render thread, which updates and saves Settings and
 * refreshes an open game screen.
 */
package com.sytera.bmx;

import com.sytera.bmx.game.GameScreen;
import com.sytera.bmx.intro.IntroScreen;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.badlogic.gdx.Gdx;

/**
 * The game both launchers start: loads settings, sheets and sounds, then opens the intro.
 */
public class BMXGame extends AVGame {

    public BMXGame(AndroidActivityBase activity, SoundPlayer sound) {
        super(activity, sound);
    }

    @Override
    public AVScreen getStartScreen() {
        return new IntroScreen(this);
    }

    @Override
    public void create() {
        // Settings load first because the sound check below reads soundEnabled.
        Settings.load();
        Assets.load();
        soundPlayer.loadSounds();
        // Screens reach the player through AVSound, so it is set before super.create below.
        AVSound.setSoundPlayer(soundPlayer);
        if (Settings.soundEnabled) {
            soundPlayer.startMusic(AVSound.BGM);
        }
        base.setRewardCallBack(new RewardCallback() {
            @Override
            public void giveReward(int reward) {
                // Posting runs the unlock on the render thread, whichever thread calls giveReward.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        unlockVideoReward();
                    }
                });
            }
        });
        super.create();
        base.removePreloader();
    }

    /**
     * Settings.lastVideo names what the video was watched for: 0-3 the bike after it, 4 the tricks.
     */
    private void unlockVideoReward() {
        if (Settings.lastVideo == 4) {
            Settings.unlockedTricks = true;
        } else {
            // For example, lastVideo 2 unlocks bikesUnlocked[3].
            Settings.bikesUnlocked[Settings.lastVideo + 1] = true;
        }
        Settings.save();
        if (screen instanceof GameScreen) {
            ((GameScreen) screen).reloadFromVideo();
        }
    }

    @Override
    public void resume() {
        super.resume();
        soundPlayer.resumeBgm();
    }
}
