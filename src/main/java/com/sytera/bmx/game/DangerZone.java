/*
 * A hazard shaped as a rectangle that may be rotated. The constructor turns its corners about the
 * first corner and splits it into two triangles, and the collision test checks whether the rider's
 * centre lies in either triangle. Cones, and zones passed to setEmpty, instead use a circle test
 * around the position.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Point;
import com.sytera.math.Triangle;
import com.sytera.scene.AVSprite;

public class DangerZone extends Collectable {

    private boolean basic = false;
    private boolean empty = false;
    protected float rot;
    private float width, height;
    
    protected Triangle t1, t2;
    
    /**
     * Corners use w across and the height argument up. The stored width and height that bound the
     * later test come from w and h, and the width argument is not used.
     */
    public DangerZone(double x, double y, float rotation, float width, float height, float w, float h) {
        super(x, y);
        rot = rotation;
        this.width = w;
        this.height = h;
        
        Point p1 = new Point(x,y);
        Point p2 = new Point(x,y+height);
        Point p3 = new Point(x+w,y+height);
        Point p4 = new Point(x+w,y);
        
        if(rotation != 0){
	        // Corners turn by -rot about p1, matching the sprite's -rot rotation in setArt.
	        p2 = AVMathFunctions.rotatePoint(p2, p1, -rot);
	        p3 = AVMathFunctions.rotatePoint(p3, p1, -rot);
	        p4 = AVMathFunctions.rotatePoint(p4, p1, -rot);
        }
        
        // The two triangles share the p1 to p3 diagonal and together cover the rectangle.
        t1 = new Triangle(p1,p2,p3);
        t2 = new Triangle(p1,p4,p3);
    }

    @Override
    public void setArt(String name) {

        type = name;
        AVSprite s = new AVSprite(Assets.levelTextures.getTextureRegion(name));

        s.setRotation(-rot);
        addChild(s);

        if (name.equals("cone")) {
            basic = true;
        }
    }

    @Override
    public boolean collidesWith(Circle c) {

        if (basic) {
            
            // Strict distance test from the zone's position, the same test setEmpty selects.
            if (AVMathFunctions.distanceBetweenPoints(new Point(x, y),
                    c.getCenter()) < c.getRadius()) {
                return true;
            } else {
                return false;
            }
            
        } else {
            
            Point p = c.getCenter();
            
            // A quick box check first. Only points inside the unrotated box from x,y with the
            // stored width and height reach the triangle test.
            if(p.x > x && p.y > y && p.x < x+width && p.y < y+height){
            	if(AVMathFunctions.pointInTriangle(t1, p) || AVMathFunctions.pointInTriangle(t2, p)){
            		return true;
            	}
            }
            
            return false;
        }
    }

    public void setEmpty() {
        // Switches to the circle test.
        basic = true;
        empty = true;
    }
}
