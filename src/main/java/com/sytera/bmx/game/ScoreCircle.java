/*
 * A circular progress gauge built from left and right half sprites, each with a back and a fill.
 * setPercentage rotates the fills and rebuilds the child list, because the order of addChild calls
 * decides which pieces are drawn and which cover the others.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class ScoreCircle extends Entity {

    AVSprite leftBack = new AVSprite(Assets.controls.getTextureRegion("left back"));
    AVSprite leftFill;
    AVSprite rightBack = new AVSprite(Assets.controls.getTextureRegion("right back"));
    AVSprite rightFill;

    public ScoreCircle() {
        rightBack.setPosition(leftBack.getWidth(), 0);

        leftFill = new AVSprite(Assets.controls.getTextureRegion("left fill"));

        rightFill = new AVSprite(Assets.controls.getTextureRegion("right fill"));
        rightFill.setPosition(leftFill.getWidth(), 0);

        // Both fills pivot on the midpoint of the seam between the halves, since rightFill starts
        // exactly where leftFill ends.
        leftFill.setRotationCenter(leftFill.getWidth(), leftFill.getHeight() / 2);
        rightFill.setRotationCenter(0, rightFill.getHeight() / 2);

        addChild(rightFill);
        addChild(rightBack);
        addChild(leftFill);
        addChild(leftBack);
    }

    public void setPercentage(float val) {

        removeChild(rightFill);
        removeChild(rightBack);

        removeChild(leftFill);
        removeChild(leftBack);

        // Up to half, only the left fill turns, by -360 times val, so 0.25 gives -90 degrees;
        // rightFill is not re-added in this branch and so is not drawn.
        if (val <= 0.5) {
            leftFill.setRotation(-360 * val);
            rightFill.setRotation(0);
            addChild(rightBack);
            addChild(leftFill);
            addChild(leftBack);
        } else {
            // Above half, the left fill is pinned at 180 and the right fill turns from 0 towards
            // -180, so 0.75 gives -90 degrees.
            leftFill.setRotation(180);
            rightFill.setRotation(180 - 360 * val);

            addChild(rightFill);

            addChild(leftFill);
            addChild(leftBack);
            addChild(rightFill);
        }
    }

    /**
     * Width runs from the origin to the right edge of rightFill, which is both fill widths
     * together.
     */
    public float getWidth() {
        return rightFill.getX() + rightFill.getWidth();
    }

    public float getHeight() {
        return rightFill.getHeight();
    }

    public float getX() {
        return x;
    }

}
