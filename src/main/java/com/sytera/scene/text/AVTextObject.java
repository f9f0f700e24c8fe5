/*
 * setText measures the text once and caches its width and height. drawSelf walks the same glyphs
 * with a moving pen, turning the font's top-down offsets into the scene's y-up space.
 */
package com.sytera.scene.text;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sytera.scene.Entity;

/**
 * One line of text with its bottom-left corner at (x, y). Its width is the sum of the glyphs'
 * advances; its height runs from the line's top to the lowest glyph's bottom. Characters the font
 * lacks are skipped.
 */
public class AVTextObject extends Entity {

    private final AVFont m_Font;
    private String m_Text;
    private float m_Width, m_Height;

    public AVTextObject(AVFont font, String text) {
        m_Font = font;
        setText(text);
    }

    public void setText(String text) {
        m_Text = text;
        m_Width = 0;
        m_Height = 0;
        for (int i = 0; i < text.length(); i++) {
            // Measured here rather than at each draw, so width and height stay in step with
            // m_Text.
            AVFont.Glyph g = m_Font.getGlyph(text.charAt(i));
            if (g != null) {
                m_Width += g.advance;
                // yOffset counts down from the line top, so a glyph's bottom lies yOffset plus its
                // height below the top.
                m_Height = Math.max(m_Height, g.yOffset + g.region.getRegionHeight());
            }
        }
    }

    @Override
    public float getWidth() {
        return m_Width;
    }

    @Override
    public float getHeight() {
        return m_Height;
    }

    @Override
    protected float[] getBounds() {
        // The box ignores children, so contains tests only the text area.
        return new float[] {0, 0, m_Width, m_Height};
    }

    @Override
    protected void drawSelf(SpriteBatch batch) {
        float pen = 0;
        for (int i = 0; i < m_Text.length(); i++) {
            AVFont.Glyph g = m_Font.getGlyph(m_Text.charAt(i));
            if (g != null) {
                // Flips y. With a line height of 30, a glyph with yOffset 5 and height 20 is drawn
                // from y 5, so its top sits 5 below the line's top.
                batch.draw(g.region, pen + g.xOffset, m_Height - g.yOffset - g.region.getRegionHeight());
                pen += g.advance;
            }
        }
    }
}
