/*
 * A circular trigger placed at p. The slow flag says whether it slows the rider or speeds him up,
 * and collidesWith is a circle-overlap test.
 */
package com.sytera.bmx.game;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;

/**
 * A round zone that slows the rider or speeds up his pedalling while his circle touches it.
 */
public class SpeedZone extends Collectable {

    private float radius;
    private boolean slow;

    public SpeedZone(double x, double y, float radius, boolean slow) {
        super(x, y);
        this.radius = radius;
        this.slow = slow;
    }

    public boolean isSlow() {
        return slow;
    }

    @Override
    public boolean collidesWith(Circle c) {
        // Two circles touch when their centres are at most the sum of the radii apart: a zone of
        // radius 10 and a rider of radius 5 touch up to 15 units, edge contact included.
        return AVMathFunctions.distanceBetweenPoints(p, c.getCenter()) <= radius + c.getRadius();
    }
}
