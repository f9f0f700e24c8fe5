/*
 * Base libgdx application that owns the current AVScreen and forwards the lifecycle to it. create
 * installs itself as the input processor and asks the subclass for the start screen. render calls
 * update and then present with the frame delta. pause and resume also show or remove the platform
 * preloader. setScreen must only run after create, since it pauses and disposes the current screen
 * first.
 */
package com.sytera.bmx.libgdxparts;

import com.sytera.bmx.AndroidActivityBase;
import com.sytera.bmx.SoundPlayer;
import com.sytera.bmx.savedata.SaveData;
import com.sytera.core.AVScreen;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

public abstract class Game implements ApplicationListener, InputProcessor {

    protected AVScreen screen;
    protected SaveData saveData;
    protected AndroidActivityBase base;
    protected SoundPlayer soundPlayer;
    /**
     * When false, the next pause skips the preloader and resets this to true, so each
     * setCanShowPreLoader(false) covers one pause only.
     */
    private boolean canShowPreLoader = true;

    public Game(AndroidActivityBase activity, SoundPlayer sound) {
        soundPlayer = sound;
        base = activity;
    }

    /**
     * The old screen is paused and disposed before the swap; the new screen gets no resume call
     * here.
     */
    public void setScreen(AVScreen newScreen) {
        screen.pause();
        screen.dispose();
        screen = newScreen;
    }

    public void setCanShowPreLoader(boolean canShow) {
        canShowPreLoader = canShow;
    }

    public abstract AVScreen getStartScreen();

    /**
     * Created lazily on the first request and kept for later calls.
     */
    public SaveData getSaveData() {
        if (saveData == null) {
            saveData = new SaveData();
        }
        return saveData;
    }

    public void setSoundPlayer(SoundPlayer s) {
        soundPlayer = s;
    }

    public AndroidActivityBase getBase() {
        return base;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    @Override
    public void create() {
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
        screen = getStartScreen();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
        screen.resume();
        if (base != null) {
            base.removePreloader();
        }
    }

    @Override
    public void render() {
        screen.update(Gdx.graphics.getDeltaTime());
        screen.present(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        if (canShowPreLoader) {
            if (base != null) {
                base.showPreLoader();
            }
        } else {
            canShowPreLoader = true;
        }
        screen.pause();
    }

    @Override
    public void dispose() {
        screen.dispose();
    }

    public void endGame() {
        base.endGame();
    }
}
