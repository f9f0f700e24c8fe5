/*
 * A circle for collision tests. It keeps the centre point it was given, so moving that point moves
 * the circle; the radius can be changed.
 */
package com.sytera.math;

public class Circle {

    private Point center;
    private double radius;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
