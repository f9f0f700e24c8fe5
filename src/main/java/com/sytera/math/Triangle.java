/*
 * Three corners that AVMathFunctions.pointInTriangle reads directly. The constructor keeps the
 * given points without copying them.
 */
package com.sytera.math;

public class Triangle {

    Point p1, p2, p3;

    public Triangle(Point p1, Point p2, Point p3) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    /** Moves the triangle by -p; its corners become new points, so shared corners stay put. */
    public void sub(Point p) {
        p1 = p1.sub(p);
        p2 = p2.sub(p);
        p3 = p3.sub(p);
    }
}
