/*
 * Reads glyph rectangles, offsets and advances from the XML's chars element, all cut from one
 * texture, into a map keyed by character code. AVTextObject looks glyphs up one character at a
 * time to measure and draw text.
 */
package com.sytera.scene.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * A bitmap font from one PNG page and its AngelCode BMFont XML; spacing is added to each glyph's
 * advance.
 */
public class AVFont {

    static class Glyph {
        TextureRegion region;
        int xOffset, yOffset, advance;
    }

    private final IntMap<Glyph> m_Glyphs = new IntMap<Glyph>();

    public AVFont(String png, String xml, int spacing) {
        Texture texture = new Texture(Gdx.files.internal(png));
        Element root = new XmlReader().parse(Gdx.files.internal(xml));
        for (Element e : root.getChildByName("chars").getChildrenByName("char")) {
            Glyph g = new Glyph();
            g.region = new TextureRegion(texture, e.getIntAttribute("x"), e.getIntAttribute("y"),
                    e.getIntAttribute("width"), e.getIntAttribute("height"));
            g.xOffset = e.getIntAttribute("xoffset");
            g.yOffset = e.getIntAttribute("yoffset");
            // With xadvance 20 and spacing 2, the pen moves 22 after this glyph.
            g.advance = e.getIntAttribute("xadvance") + spacing;
            // A repeated id replaces the earlier glyph.
            m_Glyphs.put(e.getIntAttribute("id"), g);
        }
    }

    /** The glyph of c, or null when the font lacks it. */
    Glyph getGlyph(char c) {
        // The char widens to its character code, which matches the XML id attribute.
        return m_Glyphs.get(c);
    }
}
