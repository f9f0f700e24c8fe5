/*
 * The region is stretched over the camera's whole viewport before the scene, so scene sprites
 * always draw on top of it.
 */
package com.sytera.scene.renderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Fills the view with one region, then draws the scene over it.
 */
public class BackgroundRenderer extends BaseRenderer {

    private final TextureRegion m_Back;

    public BackgroundRenderer(TextureRegion back) {
        m_Back = back;
    }

    @Override
    protected void drawBackground(SpriteBatch batch) {
        // The camera is centred on 0,0, so an 800 by 480 view draws the region from (-400,-240) at
        // full size.
        batch.draw(m_Back, -m_Camera.viewportWidth / 2, -m_Camera.viewportHeight / 2, m_Camera.viewportWidth,
                m_Camera.viewportHeight);
    }
}
