/*
 * A moving hazard that stays hidden at its start point until the rider's circle comes within one
 * screen width, then travels in a straight line at a fixed speed toward its end point and stops
 * there. The constructor picks an animated or static sprite from the sprite name and sets flags
 * that decide where the hit centre sits relative to x and y. Each frame update moves it, spins it
 * if it is the rock, and reports a hit when the rider's centre is closer than the circle radius to
 * that hit centre. reset puts it back into the waiting state.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.core.AVGame;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Point;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.animation.Animator;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Car extends Entity {

    /**
     * Speed in units per second along the normalized start-to-end direction: an end 300 across and
     * 400 up from the start gives direction (0.6, 0.8), so xSpeed is 60 and ySpeed is 80.
     */
    private float SPEED = 100;
    private boolean started = false;
    private boolean finished = false;
    private boolean rock = false;
    /**
     * Together with clown and parrot, these flags choose the hit-centre offset in update. The
     * first true one in the order centered, parrot, clown, back, backTop wins.
     */
    private boolean centered = false;
    private boolean back = false;
    private boolean backTop = false;

    private boolean clown = false;
    private boolean parrot = false;

    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private double xSpeed;
    private double ySpeed;

    private Entity s;
    private float sWidth;
    private float sHeight;
    
    public Car(int x, int y, String sprite, float angle, int endX, int endY) {
        this.x = x;
        this.y = y;

        startX = x;
        startY = y;

        rotation = -angle;

        this.endX = endX;
        this.endY = endY;

        visible = false;

        // The velocity is fixed here from the constructor's end point, so later changes to endX do
        // not change the direction of travel.
        Point normal = new Point(endX - x, endY - y);
        normal = normal.normalize();

        xSpeed = normal.x * SPEED;
        ySpeed = normal.y * SPEED;


        if (sprite.equals("roller")) {
            Animator a = new Animator("data/animations/rollercoaster.xml", Assets.pack2Textures);
            addChild(a);
            s = a;

            sWidth = s.getWidth();
            sHeight = s.getHeight();
        }else if (sprite.equals("bird")) {
            Animator a = new Animator("data/animations/bird.xml", Assets.pack2Textures);
            addChild(a);
            s = a;

            sWidth = s.getWidth();
            sHeight = s.getHeight();
            
            // The speeds are already computed, so the bird keeps its original heading, but the
            // finish test in update waits until it is 1000 units further left.
            this.endX -= 1000;
            
            parrot = true;
        } else if (sprite.equals("clown")) {
            Animator a = new Animator("data/animations/clown animation.xml", Assets.pack2Textures);
            addChild(a);
            s = a;

            sWidth = s.getWidth();
            sHeight = s.getHeight();
            
            clown = true;
        } else if (sprite.equals("bat")) {
            Animator a = new Animator("data/animations/bat.xml", Assets.pack3Textures);
            addChild(a);
            s = a;

            sWidth = s.getWidth();
            sHeight = s.getHeight();

            centered = true;
        } else if (sprite.equals("crow")) {
            Animator a = new Animator("data/animations/crow.xml", Assets.pack1Textures);
            addChild(a);
            s = a;

            sWidth = s.getWidth();
            sHeight = s.getHeight();
            
            centered = true;
        } else if (sprite.equals("trolly")) {
            Animator a = new Animator("data/animations/trolly.xml", Assets.pack1Textures);
            addChild(a);
            s = a;

            sWidth = s.getWidth();
            sHeight = s.getHeight()-80;
            
            backTop = true;
        } else {
            // Any other name is looked up as a static region in the level textures.
            s = new AVSprite(Assets.levelTextures.getTextureRegion(sprite));
            addChild(s);

            sWidth = s.getWidth();
            sHeight = s.getHeight();
            if (sprite.equals("rock")) {
                // The rock is spun in update, so its rotation centre is put at the sprite's middle
                // to make it turn in place.
                rock = true;
                ((AVSprite) s).setRotationCenter(s.getWidth() / 2, s.getHeight() / 2);
            }
        }
    }

    /**
     * Returns true on a frame where the rider overlaps the hit centre. While the car is still
     * waiting and out of range, it skips movement but still runs the hit test at the start
     * position.
     */
    public boolean update(float deltaTime, Circle c, AVGame game) {


        // if we havent started yet checked if its within our safe area
        // if so begin!
        if (started == false) {
            // wait for it to be within a screen width
            if (AVMathFunctions.distanceBetweenPoints(new Point(x, y), c.getCenter()) < BMXGame.getScreenWidth()) {
                started = true;
                visible = true;
                // The frame on which it starts never counts as a hit.
                return false;
            }
        } else if (finished == false) {

            // Motion scales with deltaTime: xSpeed 60 at a delta of 0.5 moves it 30 units.
            x += xSpeed * deltaTime;
            y += ySpeed * deltaTime;

            // Per axis, this checks whether the car has reached or passed the end in its direction
            // of travel, and both axes must pass. When start and end share an x, one branch always
            // holds, so only y decides. On arrival it snaps to the end point so it never
            // overshoots.
            if (((startX >= endX && x <= endX) || (startX <= endX && x >= endX))
                    && ((startY >= endY && y <= endY) || (startY <= endY && y >= endY))) {
                finished = true;
                x = endX;
                y = endY;
            }
        }


        if (rock == true) {
            // The rock turns 90 degrees per second, whether or not it is moving.
            s.setRotation(s.getRotation() + 90 * deltaTime);
        }

        Point center = c.getCenter();
        Point myCenter;
        
        if(centered){
        	myCenter = new Point(x,y);
        }else if(parrot){
            myCenter = new Point(x-(sWidth/2),y + 50);
        }else if(clown){
            myCenter = new Point(x+(sWidth/2),y + 50);
        }else if(back){
            myCenter = new Point(x-(sWidth/2),y + sHeight/2);
        }else if(backTop){
            myCenter = new Point(x-(sWidth/2),y);
        }else{
        	myCenter = new Point(x + (sWidth/2), y + sHeight/2);
        }
        
        // Strictly less than the radius, so touching the circle's edge exactly is not a hit.
        return AVMathFunctions.distanceBetweenPoints(center, myCenter) < c.getRadius();

    }

    /**
     * Sends the car back to its start, hidden, so it waits again for the rider to come within range.
     */
    public void reset() {

        // Only movement state and position are restored; the rock's current spin angle and the
        // bird's shifted endX are kept.
        started = false;
        finished = false;
        visible = false;

        x = startX;
        y = startY;
    }

    public double getRightX() {

        // Uses the width recorded at construction.
        return x + sWidth;

    }
    
    /**
     * tx and ty are not used; it draws through the base entity and always reports true.
     */
    public boolean draw2(SpriteBatch batch, double tx, double ty) {
        super.draw(batch);
        return true;
    }
}
