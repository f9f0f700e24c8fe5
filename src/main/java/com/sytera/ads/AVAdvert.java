/*
 * Wraps one advert slot as a clickable scene node. The constructor looks up the slot's texture and
 * adds it as a sprite child, and a tap passes the slot's link and id to the platform's native
 * control.
 */
package com.sytera.ads;

import com.badlogic.gdx.graphics.Texture;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

/**
 * A slot's downloaded image with its bottom-left corner at the origin; a tap opens the slot's link.
 * Throws when the slot's texture is not loaded, so callers skip the ad.
 */
public class AVAdvert extends Entity
{

    private final Slot m_Slot;
    private final AVGame m_Game;

    public AVAdvert(Slot slot, AVGame game) throws Exception
    {
        Texture t = DynamicAdLoader.getTexture(slot.slotid);
        if (t == null) throw new Exception("texture is null");
        m_Slot = slot;
        m_Game = game;
        // The sprite child sets this node's bounds, so contains and taps cover exactly the image.
        addChild(new AVSprite(t));
    }

    public void onClick(float x, float y)
    {
        m_Game.getBase().getNativeControlManager().openLink(m_Slot.adurl, m_Slot.slotid);
    }
}
