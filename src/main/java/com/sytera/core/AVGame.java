/*
 * Keeps a static screen size that renderers and layouts read, and a queue of code that runs at the
 * top of each render and can be filled from any thread. Of its input-processor methods, only the
 * one for the back key does anything: it passes the key to the current screen's backPressed.
 */
package com.sytera.core;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.sytera.bmx.AndroidActivityBase;
import com.sytera.bmx.SoundPlayer;
import com.sytera.bmx.libgdxparts.Game;
import com.sytera.scene.transitions.CodeOnEndOfTransition;

/**
 * Game base of the screens: the screen size the layouts are built on, code handed to the render
 * thread, and the back key sent to the current screen.
 */
public abstract class AVGame extends Game {

    /**
     * Defaults to 800 by 480. Renderers read it when they are built, so setScreenSize must be
     * called before screens are made to affect them.
     */
    private static int s_Width = 800, s_Height = 480;
    private final Array<CodeOnEndOfTransition> m_Delayed = new Array<CodeOnEndOfTransition>();

    public AVGame(AndroidActivityBase activity, SoundPlayer sound) {
        super(activity, sound);
    }

    public static int getScreenWidth() {
        return s_Width;
    }

    public static int getScreenHeight() {
        return s_Height;
    }

    public static void setScreenSize(int width, int height) {
        s_Width = width;
        s_Height = height;
    }

    /**
     * Runs the code on the render thread at the start of the next frame; safe from any thread.
     */
    public void addDelayed(CodeOnEndOfTransition code) {
        synchronized (m_Delayed) {
            m_Delayed.add(code);
        }
    }

    @Override
    public void render() {
        // The queue is copied and cleared under the lock and run outside it. Queued code can
        // therefore call addDelayed without blocking, and whatever it adds runs on the next frame.
        CodeOnEndOfTransition[] due;
        synchronized (m_Delayed) {
            due = m_Delayed.toArray(CodeOnEndOfTransition.class);
            m_Delayed.clear();
        }
        for (CodeOnEndOfTransition code : due) {
            code.run();
        }
        // Queued code runs before the base render of this frame.
        super.render();
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            screen.backPressed();
            // Returning true marks the key as handled.
            return true;
        }
        // All other input is left unhandled here, and screens such as TitleScreen poll Gdx.input
        // instead.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
