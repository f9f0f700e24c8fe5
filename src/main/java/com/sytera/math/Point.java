/*
 * A plain value holder with public fields. copy, sub and normalize all return new points and never
 * change this one.
 */
package com.sytera.math;

/**
 * A mutable 2D point or vector, y up.
 */
public class Point {

    public double x, y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point copy() {
        return new Point(x, y);
    }

    /** Returns a new point, this minus p. */
    public Point sub(Point p) {
        return new Point(x - p.x, y - p.y);
    }

    /** Returns a new point of length 1 in this direction. */
    public Point normalize() {
        double len = Math.sqrt(x * x + y * y);
        // A zero vector divides by zero and gives NaN coordinates.
        return new Point(x / len, y / len);
    }
}
