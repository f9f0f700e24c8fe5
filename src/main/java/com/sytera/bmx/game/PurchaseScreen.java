/*
 * A purchase overlay made of a full backdrop centred on the entity origin and a close button near
 * the top-right corner, whose touch area callers check with inBtnArea.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class PurchaseScreen extends Entity {

    private AVSprite xBtn;

    public PurchaseScreen(){
        AVSprite back = new AVSprite(Assets.buyTexture.getTextureRegion("full"));
        back.setPosition(-back.getWidth()/2, -back.getHeight()/2);
        addChild(back);

        xBtn = new AVSprite(Assets.buyTexture.getTextureRegion("x"));
        // Offsets are half the screen size from the origin, so with the entity at screen centre
        // the button sits 10 units in from the top-right corner.
        xBtn.setPosition(BMXGame.getScreenWidth() / 2 - xBtn.getWidth() - 10,BMXGame.getScreenHeight() / 2 - xBtn.getHeight() - 10 );
        addChild(xBtn);
    }


    /**
     * Adds the entity position times its scale to the button's local rectangle; bounds are strict,
     * so with the button at (100, 50), size 40x30 and the entity at 0, a touch at py 80 counts as
     * outside.
     */
    public boolean inBtnArea(AVSprite btn, int px, int py){
        float left = btn.getX()+x*scaleX;
        float right = btn.getWidth()+ btn.getX()+x*scaleX;
        float top = btn.getY()+btn.getHeight() +y*scaleY;
        float bottom = btn.getY() + y*scaleY;
        if( px > left && px < right && py > bottom && py<top){
            return true;
        }
        return false;
    }

    public AVSprite getXBtn(){
        return xBtn;
    }

}
