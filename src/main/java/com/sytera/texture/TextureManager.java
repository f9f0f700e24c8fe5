/*
 * Loads one texture from an internal file and builds a name-to-region map from the XML, so every
 * region shares that single texture. The constructor does all the loading up front;
 * getTextureRegion and getTexture only read what it stored.
 */
package com.sytera.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * One PNG sheet and its regions, read from a TextureAtlas XML of SubTexture elements.
 */
public class TextureManager {

    private final Texture m_Texture;
    private final ObjectMap<String, AVTextureRegion> m_Regions = new ObjectMap<String, AVTextureRegion>();

    public TextureManager(String pngPath, String xmlPath) {
        m_Texture = new Texture(Gdx.files.internal(pngPath));
        Element root = new XmlReader().parse(Gdx.files.internal(xmlPath));
        for (Element e : root.getChildrenByName("SubTexture")) {
            // A later SubTexture with a repeated name replaces the earlier one. The frame offsets
            // are negated, so a frameX of -3 gives a trim of 3, and a missing frame attribute
            // gives 0.
            m_Regions.put(e.getAttribute("name"), new AVTextureRegion(m_Texture, e.getIntAttribute("x"),
                    e.getIntAttribute("y"), e.getIntAttribute("width"), e.getIntAttribute("height"),
                    -e.getFloatAttribute("frameX", 0), -e.getFloatAttribute("frameY", 0)));
        }
    }

    /** The named region, or null when the sheet has none of that name. */
    public AVTextureRegion getTextureRegion(String name) {
        return m_Regions.get(name);
    }

    public Texture getTexture() {
        return m_Texture;
    }
}
