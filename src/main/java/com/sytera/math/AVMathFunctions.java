/*
 * Static 2D geometry on Point, Line and Triangle: distance, angles, rotation, segment crossing and
 * point-in-triangle. Every function that returns a point builds a new one and leaves its inputs
 * untouched.
 */
package com.sytera.math;

/**
 * Angles are in degrees, counter-clockwise positive with y up.
 */
public class AVMathFunctions {

    public static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static double distanceBetweenPoints(Point a, Point b) {
        // hypot avoids overflow on large differences; (0,0) to (3,4) gives 5.
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * Direction of a as seen from b, in (-180, 180]: a to the right of b gives 0, above it 90.
     * So a rider drawn at 180 + angleBetweenTwoPoints(back, front) is upright on flat ground.
     */
    public static double angleBetweenTwoPoints(Point a, Point b) {
        // atan2 takes y first. With b at the origin, a at (0,1) gives 90 and a at (-1,0) gives
        // 180.
        return Math.toDegrees(Math.atan2(a.y - b.y, a.x - b.x));
    }

    /** Wraps an angle into [0, 360). */
    public static double limitAngleTo360(double angle) {
        angle %= 360;
        // Java's % keeps the sign of the dividend, so -30 stays -30 and then becomes 330, while
        // 720 becomes 0.
        return angle < 0 ? angle + 360 : angle;
    }

    /** A new point: p turned about center by degrees, counter-clockwise. */
    public static Point rotatePoint(Point p, Point center, double degrees) {
        double a = degreesToRadians(degrees), dx = p.x - center.x, dy = p.y - center.y;
        // Rotates the offset from center with the usual rotation formula: (1,0) about the origin
        // by 90 moves to about (0,1).
        return new Point(center.x + dx * Math.cos(a) - dy * Math.sin(a), center.y + dx * Math.sin(a) + dy * Math.cos(a));
    }

    /** A new point where the segments cross, or null if they miss or are parallel. */
    public static Point lineIntersectLine(Line l1, Line l2) {
        Point a = l1.getP1(), b = l2.getP1();
        double rx = l1.getP2().x - a.x, ry = l1.getP2().y - a.y;
        double sx = l2.getP2().x - b.x, sy = l2.getP2().y - b.y;
        // The cross product of the two direction vectors. It is zero for parallel segments and
        // also for collinear ones.
        double d = rx * sy - ry * sx;
        if (d == 0) {
            return null;
        }
        double qx = b.x - a.x, qy = b.y - a.y;
        double t = (qx * sy - qy * sx) / d;
        double u = (qx * ry - qy * rx) / d;
        // t and u are the positions along l1 and l2, each from 0 to 1. For example, (0,0)-(2,0)
        // against (1,-1)-(1,1) gives t = u = 0.5 and the point (1,0). Endpoints count as hits.
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return new Point(a.x + t * rx, a.y + t * ry);
    }

    /** True when p is inside t or on its edges, whatever the corner order. */
    public static boolean pointInTriangle(Triangle t, Point p) {
        double d1 = cross(p, t.p1, t.p2), d2 = cross(p, t.p2, t.p3), d3 = cross(p, t.p3, t.p1);
        boolean neg = d1 < 0 || d2 < 0 || d3 < 0, pos = d1 > 0 || d2 > 0 || d3 > 0;
        // The point is inside when no two edge tests disagree in sign. A zero means the point lies
        // on an edge line, so edges count as inside.
        return !(neg && pos);
    }

    private static double cross(Point p, Point a, Point b) {
        // Tells which side of the line through a and b the point p lies on: the sign flips between
        // the two sides and is zero on the line.
        return (p.x - b.x) * (a.y - b.y) - (a.x - b.x) * (p.y - b.y);
    }
}
