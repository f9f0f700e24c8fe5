/*
 * Plays the game's short effects through a SoundPool and its looping background track through a
 * MediaPlayer. loadSounds must run before any other call, because it creates the pool, the id
 * arrays and the player. The play, stop and music methods swallow every exception, so a call made
 * before loading, or with a bad id, is silently ignored.
 */
package com.sytera.bmxstunts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Settings;
import com.sytera.bmx.SoundPlayer;

public class AndroidSound implements SoundPlayer {

    private MediaPlayer bgm;
    private SoundPool soundPool;
    private int[] sounds;
    private int[] streams;
    private Context context;

    public AndroidSound(Context context) {
        this.context = context;
    }

    @Override
    public void loadSounds() {

        // Indices 0 to 10 are the ids callers pass to playSound and stopSound. Each slot holds the
        // pool's sample id, and streams holds the stream id of its latest play for stopSound.
        sounds = new int[11];
        streams = new int[11];
        // At most five effects sound at once, on the music stream, so their volume follows the
        // media volume setting.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        sounds[AVSound.token] = soundPool.load(context, R.raw.token, 1);
        sounds[AVSound.arrow] = soundPool.load(context, R.raw.arrow, 1);
        sounds[AVSound.coin] = soundPool.load(context, R.raw.coin, 1);
        sounds[AVSound.rail] = soundPool.load(context, R.raw.rail, 1);
        sounds[AVSound.scream] = soundPool.load(context, R.raw.scream, 1);
        sounds[AVSound.checkpoint] = soundPool.load(context, R.raw.bell, 1);
        sounds[AVSound.rock] = soundPool.load(context, R.raw.rock, 1);
        sounds[AVSound.click] = soundPool.load(context, R.raw.click, 1);
        sounds[AVSound.ready] = soundPool.load(context, R.raw.ready, 1);
        sounds[AVSound.go] = soundPool.load(context, R.raw.go, 1);
        sounds[AVSound.sword] = soundPool.load(context, R.raw.sword, 1);

        // MediaPlayer.create returns null when it cannot prepare the file; the catch below absorbs
        // the resulting failure.
        bgm = MediaPlayer.create(context, R.raw.bgm);

        try {
            bgm.setVolume(0.3f, 0.3f);
            bgm.setLooping(true);
        } catch (Exception e) {

        }

    }

    @Override
    public void playSound(int soundID) {
        try {
            // Plays at full volume, priority 1, with no loop and at normal rate. The returned
            // stream id replaces the previous one for this sound, so stopSound only stops the
            // latest play.
            streams[soundID] = soundPool.play(sounds[soundID], 1.0f, 1.0f, 1, 0, 1.0f);
        } catch (Exception e) {

        }
    }

    @Override
    public void startBGM() {
        try {
            bgm.start();
        } catch (Exception e) {

        }
    }

    @Override
    public void startMusic(int id) {
        startBGM();
    }

    @Override
    public void endBGM() {
        try {
            // Pauses rather than stops, so a later startBGM continues from the same position.
            if (bgm.isPlaying()) {
                bgm.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void stopSound(int soundID) {
        try {
            this.soundPool.stop(this.streams[soundID]);
        } catch (Exception e) {

        }

    }

    @Override
    public void resumeBgm() {
        // Restarts the track only when sound is enabled in Settings.
        if (Settings.soundEnabled) {
            startBGM();


        }
    }

}
