/*
 * Segment math over two shared Point references: length, slope, horizontal extent, and points at a
 * given distance along the segment.
 */
package com.sytera.math;

/**
 * A segment from p1 to p2. It keeps the given points, so moving them moves the line.
 */
public class Line {

    private Point p1, p2;

    public Line(Point p1, Point p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public Point getP1() {
        return p1;
    }

    public Point getP2() {
        return p2;
    }

    public void setP1(Point p1) {
        this.p1 = p1;
    }

    public void setP2(Point p2) {
        this.p2 = p2;
    }

    public double getLength() {
        return AVMathFunctions.distanceBetweenPoints(p1, p2);
    }

    /** Rise over run from p1 to p2; positive is uphill to the right. */
    public double getGradient() {
        // (0,0) to (2,1) gives 0.5. A vertical segment divides by zero and gives an infinite or
        // NaN result.
        return (p2.y - p1.y) / (p2.x - p1.x);
    }

    public double getLeft() {
        return Math.min(p1.x, p2.x);
    }

    public double getRight() {
        return Math.max(p1.x, p2.x);
    }

    /** A new point progress units from p1 toward p2, extended past either end. */
    public Point getLineProgressPoint(double progress) {
        // Progress is a distance, not a fraction: from (0,0) to (3,4), length 5, a progress of 10
        // gives (6,8). A zero-length line gives NaN coordinates.
        double f = progress / getLength();
        return new Point(p1.x + (p2.x - p1.x) * f, p1.y + (p2.y - p1.y) * f);
    }
}
