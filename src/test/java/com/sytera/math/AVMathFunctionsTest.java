/*
 * Checks the geometry helpers by tracing small round numbers that can be checked by hand. The
 * cases cover segment intersection, line length, progress and gradient, angles in degrees wrapped
 * into 0 to 360, rotation about a pivot, normalizing, and point-in-triangle tests.
 */
package com.sytera.math;

import static com.sytera.math.AVMathFunctions.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class AVMathFunctionsTest {

    private static final double E = 1e-9;

    private static void near(double x, double y, Point p) {
        assertEquals(x, p.x, E);
        assertEquals(y, p.y, E);
    }

    @Test
    public void segmentsIntersectAndProgressPointsRunFromP1() {
        Point top = new Point(5, 10), base = new Point(5, -10);
        Line probe = new Line(top, base), ground = new Line(new Point(0, 0), new Point(10, 10));
        // The vertical probe at x = 5, running from y 10 to -10, crosses y = x at (5, 5).
        near(5, 5, lineIntersectLine(probe, ground));
        // the line follows its points as they move, as the rider's probe relies on
        top.x = base.x = 20;
        // At x = 20 the probe passes beyond the ground's end at (10, 10), so segments are tested,
        // not infinite lines.
        assertNull(lineIntersectLine(probe, ground));
        // Both lines have slope 1, so parallel lines give null, and so does the zero-length line
        // below.
        assertNull(lineIntersectLine(ground, new Line(new Point(0, 1), new Point(10, 11))));
        assertNull(lineIntersectLine(new Line(new Point(1, 1), new Point(1, 1)), ground));
        Line l = new Line(new Point(0, 0), new Point(30, 40));
        assertEquals(50, l.getLength(), E);
        // Progress 10 of length 50 is a fifth of (30, 40), which gives (6, 8). Progress 60 runs
        // past P2 and extrapolates to 1.2 times it, (36, 48).
        near(6, 8, l.getLineProgressPoint(10));
        near(36, 48, l.getLineProgressPoint(60));
        // The line y = 8 meets l at (6, 8), which lies 10 from P1.
        assertEquals(distanceBetweenPoints(l.getP1(), lineIntersectLine(l, new Line(new Point(0, 8), new Point(12, 8)))), 10, E);
        assertEquals(4.0 / 3, l.getGradient(), E);
        assertEquals(-1, new Line(new Point(0, 1), new Point(1, 0)).getGradient(), E);
    }

    @Test
    public void anglesAreDegreesOfFirstPointSeenFromSecondAndRotationIsCounterClockwise() {
        Point back = new Point(0, 0);
        // flat ground: the rider art at 180 + angle is upright
        assertEquals(0, limitAngleTo360(180 + angleBetweenTwoPoints(back, new Point(55, 0))), E);
        // front wheel higher: the art turns counter-clockwise
        assertEquals(45, limitAngleTo360(180 + angleBetweenTwoPoints(back, new Point(10, 10))), E);
        // swipe zones use screen coordinates (y down): up, right, down, left give zones 1, 3, 5, 7
        Point s = new Point(100, 100);
        double[] ends = {100, 40, 160, 100, 100, 160, 40, 100};
        for (int i = 0; i < 4; i++) {
            // For up, s seen from (100, 40) is at 90 degrees, and 90 - 90 + 22.5 = 22.5 gives zone
            // 1. For right the angle is 180, giving 112.5 and zone 3. The 22.5 shift centres each
            // 45-degree zone on its direction.
            double a = limitAngleTo360(angleBetweenTwoPoints(s, new Point(ends[2 * i], ends[2 * i + 1])) - 90 + 22.5);
            assertEquals(2 * i + 1, (int) (a / 45) + 1);
        }
        assertEquals(350, limitAngleTo360(-10), E);
        assertEquals(10, limitAngleTo360(730), E);
        assertEquals(Math.PI / 2, degreesToRadians(90), E);
        Point p = new Point(11, 1);
        // (11, 1) lies 10 to the right of the pivot, and a counter-clockwise turn of 90 puts it 10
        // above, at (1, 11). Checking p afterwards shows that the argument is left unchanged.
        near(1, 11, rotatePoint(p, new Point(1, 1), 90));
        near(11, 1, p);
        // a positive turn raises the angle of the front wheel about the back wheel
        Point f = new Point(55, 0);
        assertEquals(181.5, limitAngleTo360(angleBetweenTwoPoints(back, rotatePoint(f, back, 1.5))), E);
        near(0.6, 0.8, new Point(300, 400).normalize());
    }

    @Test
    public void pointInTriangleWhateverTheCornerOrder() {
        // t1 lists its corners clockwise and t2 counter-clockwise, so both windings are checked.
        // t1 is the half above y = x and t2 the half below.
        Point a = new Point(0, 0), b = new Point(0, 10), c = new Point(10, 10);
        Triangle t1 = new Triangle(a, b, c), t2 = new Triangle(a, new Point(10, 0), c);
        assertTrue(pointInTriangle(t1, new Point(2, 8)));
        assertFalse(pointInTriangle(t1, new Point(8, 2)));
        assertTrue(pointInTriangle(t2, new Point(8, 2)));
        assertFalse(pointInTriangle(t2, new Point(-1, 5)));
        // a rotated quad (DangerZone): corners turned by -90 about the first
        Triangle r = new Triangle(a, rotatePoint(b, a, -90), rotatePoint(c, a, -90));
        assertTrue(pointInTriangle(r, new Point(8, -2)));
        assertFalse(pointInTriangle(r, new Point(2, 8)));
        // sub moves the triangle by -p without moving corners shared with t2
        t1.sub(new Point(0, -5));
        assertTrue(pointInTriangle(t1, new Point(1, 14)));
        assertFalse(pointInTriangle(t1, new Point(1, 3)));
        assertTrue(pointInTriangle(t2, new Point(8, 2)));
        near(0, 0, a);
    }
}
