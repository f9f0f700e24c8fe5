/*
 * Each render clears the colour buffer, updates the camera, and in one batch draws the background
 * hook and then the scene. Subclasses only override drawBackground.
 */
package com.sytera.scene.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.sytera.core.AVGame;
import com.sytera.scene.Entity;

/**
 * Draws a scene through a camera the size of the game's screen, centred on 0, 0.
 */
public class BaseRenderer {

    /**
     * Sized from AVGame when the renderer is created; later setScreenSize calls do not resize it.
     */
    protected OrthographicCamera m_Camera = new OrthographicCamera(AVGame.getScreenWidth(), AVGame.getScreenHeight());
    protected SpriteBatch m_Batch = new SpriteBatch();

    public void render(Entity scene) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        m_Camera.update();
        m_Batch.setProjectionMatrix(m_Camera.combined);
        m_Batch.begin();
        drawBackground(m_Batch);
        scene.draw(m_Batch);
        m_Batch.end();
    }

    protected void drawBackground(SpriteBatch batch) {
    }

    /** Turns screen pixels into scene coordinates, in place. */
    public Vector3 unproject(Vector3 point) {
        // Flips y from the top-left pixel origin. With a window and camera both 800 by 480, pixel
        // (0,0) maps to (-400,240).
        return m_Camera.unproject(point);
    }
}
