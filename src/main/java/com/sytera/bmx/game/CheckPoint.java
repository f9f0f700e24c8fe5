/*
 * A level marker whose hit test is a pass-the-line check rather than a circle overlap. The finish
 * flag counts once the rider's centre is right of its x. Other checkpoints count once the rider is
 * to the right and within 250 units of it. Collecting a "checkpoint" swaps its art to the
 * collected version, and reset swaps it back.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.animation.Animator;

public class CheckPoint extends Collectable {

    private Entity s;

    public CheckPoint(long x, long y) {
        super(x, y);
    }

    @Override
    public void setArt(String name) {
        type = name;
        if (type.equals("finish")) {
            // The finish flag is animated and left at the origin. Other art is centred
            // horizontally with its base at the marker's position.
            s = new Animator("data/animations/flag.xml", Assets.levelTextures);
        } else {
            s = new AVSprite(Assets.levelTextures.getTextureRegion(name));
            s.setPosition(-s.getWidth() / 2, 0);
        }
        addChild(s);
    }

    @Override
    public boolean collidesWith(Circle c) {
        if (type.equals("finish")) {
            // Only x is compared, so the rider crosses the finish at any height.
            if (p.x < c.getCenter().x) {
                return true;
            } else {
                return false;
            }
        } else {
            if (c.getCenter().x > p.x) {
                if (AVMathFunctions.distanceBetweenPoints(p, c.getCenter()) < 250) {
                    return true;
                }
            }
            return false;
        }

    }

    @Override
    public void setCollected(boolean value) {
        // collected becomes true whatever value is passed. Unlike Collectable, visibility is left
        // on so the collected art shows.
        collected = true;
        if (type.equals("checkpoint")) {
            // The old sprite is removed first so only one art child remains; setArt then replaces
            // s and type.
            removeChild(s);
            setArt("checkpoint collected");
        }
    }

    @Override
    public void reset() {
        collected = false;
        if (type.equals("checkpoint collected")) {
            removeChild(s);
            setArt("checkpoint");
        }
    }
}
