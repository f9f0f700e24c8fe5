/*
 * Extends libGDX's TextureRegion with two trim offsets that are fixed at construction and only
 * read back through getters, while the superclass keeps the region's texture bounds.
 */
package com.sytera.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A sheet region that also keeps how far the packer trimmed it from its frame's left and top.
 */
public class AVTextureRegion extends TextureRegion {

    private final float m_TrimX, m_TrimY;

    public AVTextureRegion(Texture texture, int x, int y, int width, int height, float trimX, float trimY) {
        super(texture, x, y, width, height);
        m_TrimX = trimX;
        m_TrimY = trimY;
    }

    public float getTrimX() {
        return m_TrimX;
    }

    public float getTrimY() {
        return m_TrimY;
    }
}
