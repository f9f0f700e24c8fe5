/*
 * Base of every screen. It holds the game, a root Entity that each screen fills, and a renderer
 * that the subclass must set before the first present. The lifecycle hooks do nothing by default,
 * while update and backPressed must be written by each screen.
 */
package com.sytera.core;

import com.sytera.scene.Entity;
import com.sytera.scene.renderer.BaseRenderer;

/**
 * One screen of the game. The game calls update then present each frame; present draws m_Scene
 * through m_Renderer unless a screen draws for itself.
 */
public abstract class AVScreen {

    protected AVGame m_Game;
    protected BaseRenderer m_Renderer;
    protected Entity m_Scene = new Entity();

    public AVScreen(AVGame game) {
        m_Game = game;
    }

    public abstract void update(float deltaTime);

    public void present(float deltaTime) {
        m_Renderer.render(m_Scene);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }

    public abstract void backPressed();
}
