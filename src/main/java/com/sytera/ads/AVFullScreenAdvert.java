/*
 * Full-screen advert entity that shows the texture DynamicAdLoader has loaded for a slot, centred
 * on the entity's origin, with a close button aligned to the image's corner at its largest x and
 * y; a click opens the slot's link through the native control.
 */
package com.sytera.ads;

import com.sytera.core.AVGame;
import com.sytera.scene.AVColor;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.Tintable;
import com.badlogic.gdx.graphics.Texture;

public class AVFullScreenAdvert extends Entity implements Tintable
{

    private final Slot m_Slot;
    private final AVSprite m_Ad;
    public final Entity m_CloseButton;

    public AVFullScreenAdvert(Slot slot, Entity closeButton) throws Exception
    {
        if(slot == null)throw new Exception("slot is null");
        Texture t = DynamicAdLoader.getTexture(slot.slotid);
        if (t == null) throw new Exception("texture is null");
        m_Slot = slot;
        m_Ad = new AVSprite(t);
        m_Ad.setPosition(-m_Ad.getWidth()/2, -m_Ad.getHeight()/2);
        addChild(m_Ad);

        m_CloseButton = closeButton;
        addChild(closeButton);
        // Example: a 400x300 ad sits at (-200,-150), so a 40x40 button goes to (160,110), flush
        // with that corner.
        closeButton.setPosition(m_Ad.getX() + m_Ad.getWidth() - closeButton.getWidth(),
                m_Ad.getY() + m_Ad.getHeight() - closeButton.getHeight());
    }

    @Override
    public boolean contains(float tX, float tY)
    {
        // Every point counts as inside, so the advert takes touches anywhere, not only on its
        // image.
        return true;
    }

    public void onClick(AVGame game)
    {
        game.getBase().getNativeControlManager().openLink(m_Slot.adurl, m_Slot.slotid);
    }

    @Override
    public void setTint(float r, float g, float b, float a)
    {
        m_Ad.setTint(r, g, b, a);
    }

    @Override
    public void setTint(AVColor c)
    {
        setTint(c.r, c.g, c.b, c.a);
    }

    public Slot getSlot()
    {
        return m_Slot;
    }
}
