/*
 * A hazard showing the bear animation from the pack 3 sheet, which registers a hit when a circle
 * comes near a point 40 units to the right of its position.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Point;
import com.sytera.scene.animation.Animator;

public class Bear extends DangerZone {

    private Animator anim;

    public Bear(double x, double y, float rotation, float width, float height, float anchorX, float anchorY) {
        // The rotation is negated before DangerZone receives it.
        super(x, y, -rotation, width, height, anchorX, anchorY);

        anim = new Animator("data/animations/bear.xml", Assets.pack3Textures);
        addChild(anim);
    }

    @Override
    public boolean collidesWith(Circle circle) {

        // A hit needs distance below radius + 30; a circle of radius 20 collides when its center
        // is within 50 units of (x + 40, y).
        if (AVMathFunctions.distanceBetweenPoints(new Point(x + 40, y), circle.getCenter()) < circle.getRadius() + 30.0) {
            return true;

        }
        return false;
    }

}
