/*
 * A pickup or marker placed at a point, with art chosen by name and a hit test by distance from
 * the rider's circle centre. Collecting hides it, and reset shows it again unless setCheckPoint
 * was called while it was collected. That call keeps it collected through resets until fullReset.
 * A force value is stored for callers to read.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Point;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.animation.Animator;

public class Collectable extends Entity {

    protected String type = "";
    protected boolean collected = false;
    private boolean resettable = true;
    /**
     * A separate copy of the starting position used by the hit tests; later position changes do
     * not move it.
     */
    protected Point p;
    private int force;

    public Collectable(double x, double y) {
        setPosition((float) x, (float) y);
        p = new Point(x, y);
    }

    public boolean collidesWith(Circle c) {
        // Inclusive: a rider centre exactly one radius away counts as a hit.
        return AVMathFunctions.distanceBetweenPoints(p, c.getCenter()) <= c.getRadius();
    }

    public void setArt(String name) {
        type = name;

        if (name.equals("star")) {
            Animator a = new Animator("data/animations/star.xml", Assets.levelTextures);
            // Starting at a random frame keeps neighbouring pickups out of step. With 8 frames the
            // start is 0 to 7.
            a.gotoAndPlay((int) (Math.random() * a.getNumFrames()));
            addChild(a);
        } else if (name.equals("arrow")) {
            Animator a = new Animator("data/animations/arrow.xml", Assets.levelTextures);
            a.gotoAndPlay((int) (Math.random() * a.getNumFrames()));
            // The arrow animation is turned a quarter turn.
            a.rotation = -90;
            addChild(a);
        } else if (name.equals("collectable")) {
            Animator a = new Animator("data/animations/token.xml", Assets.levelTextures);
            a.gotoAndPlay((int) (Math.random() * a.getNumFrames()));
            addChild(a);
        } else {
            AVSprite s = new AVSprite(Assets.levelTextures.getTextureRegion(name));
            // Other art is centred on the position.
            s.setPosition(-s.getWidth() / 2, -s.getHeight() / 2);
            addChild(s);
        }
    }

    /**
     * Only items already collected are locked. A star taken before reaching a checkpoint stays
     * gone after a reset, while one not yet taken comes back.
     */
    public void setCheckPoint() {
        if (collected == true) {
            resettable = false;
        }
    }

    public String getType() {
        return type;
    }

    public void setCollected(boolean value) {
        collected = value;
        visible = !collected;
    }

    public boolean getCollected() {
        return collected;
    }

    public void reset() {
        // Locked items keep their collected and hidden state.
        if (resettable == true) {
            collected = false;
            visible = true;
        }
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getForce() {
        return force;
    }

    public void fullReset() {
        // Clears the checkpoint lock as well, restoring every item.
        collected = false;
        resettable = true;
        visible = true;
    }
}
