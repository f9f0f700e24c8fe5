/*
 * Draws one texture region as a scene node whose size is the region's pixel size. Its transform
 * scales and rotates about two separate pivots. Its bounds cover both the region and any children,
 * so contains sees the whole drawn area.
 */
package com.sytera.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;

/**
 * A region drawn with its bottom-left corner at (x, y). It scales about its scale centre and
 * rotates about its rotation centre, both relative to that corner and 0, 0 unless set.
 */
public class AVSprite extends Entity {

    private final TextureRegion m_Region;
    private float m_ScaleCX, m_ScaleCY, m_RotCX, m_RotCY;

    public AVSprite(TextureRegion region) {
        m_Region = region;
    }

    public AVSprite(Texture texture) {
        this(new TextureRegion(texture));
    }

    public void setScaleCenter(float cx, float cy) {
        m_ScaleCX = cx;
        m_ScaleCY = cy;
    }

    public void setRotationCenter(float cx, float cy) {
        m_RotCX = cx;
        m_RotCY = cy;
    }

    @Override
    public float getWidth() {
        // Width and height come from the region alone, unlike the bounds that contains uses.
        return m_Region.getRegionWidth();
    }

    @Override
    public float getHeight() {
        return m_Region.getRegionHeight();
    }

    @Override
    protected Affine2 getLocalTransform(Affine2 out) {
        // Read right to left: a point is shifted by the scale centre, scaled, shifted to the
        // rotation centre, rotated, and then placed at x, y. For example, with scale 2 about
        // (10,0) and no rotation, the local point (10,0) stays put and lands at (x + 10, y).
        return out.setToTranslation(x + m_RotCX, y + m_RotCY).rotate(rotation)
                .translate(m_ScaleCX - m_RotCX, m_ScaleCY - m_RotCY).scale(scaleX, scaleY)
                .translate(-m_ScaleCX, -m_ScaleCY);
    }

    @Override
    protected float[] getBounds() {
        float[] b = super.getBounds();
        // The children's box is widened to the region's box, 0 to width and 0 to height. With no
        // children, Entity returns a zero box, so this becomes exactly the region.
        b[0] = Math.min(b[0], 0);
        b[1] = Math.min(b[1], 0);
        b[2] = Math.max(b[2], getWidth());
        b[3] = Math.max(b[3], getHeight());
        return b;
    }

    @Override
    protected void drawSelf(SpriteBatch batch) {
        // Drawn at the local origin, because the batch transform set by Entity.draw already places
        // it.
        batch.draw(m_Region, 0, 0);
    }
}
