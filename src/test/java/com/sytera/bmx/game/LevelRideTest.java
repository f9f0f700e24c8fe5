/*
 * Rides real levels frame by frame through the Ride helper and checks the rider's state, position
 * and line changes. Each test opens levels with ride.open, which changes Settings.currentPack and
 * currentLevel, so the @After reload restores the saved settings.
 */
package com.sytera.bmx.game;

import static org.junit.Assert.*;

import com.sytera.bmx.Settings;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** Levels ridden in GameScreen with taps on its go and arrow buttons, which call the rider's processInput and startJump. */
public class LevelRideTest {
    final Ride ride = new Ride();

    @After public void reload() {
        Settings.load();
    }

    /** A level of each pack with a rail or a gap: a hop from standing (a trick needs drawing at real speed), then pedalling to the complete window. */
    @Test public void aLevelOfEachPackIsRiddenToItsFinish() {
        int[] levels = {2, 3, 5};
        for (int p = 0; p < 3; p++) {
            Rider r = ride.open(p, levels[p]).getRider();
            ride.pedal(30, 0);
            assertEquals(Rider.State.GROUND, r.getState());
            // A tap at the bottom right of the 800x480 y-down screen, the opposite corner from the
            // go button that pedal taps at (20, 460).
            ride.tap(780, 460);
            assertEquals(Rider.State.AIR, r.getState());
            ride.pedal(60, 0);
            assertEquals(Rider.State.GROUND, r.getState());
            // The finish must come before 3600 frames, with go tapped every second frame.
            assertTrue(ride.pedal(3600, 2) < 3600);
            assertTrue(r.getFinished());
        }
    }

    /** Pack 1 level 2 has a slow zone and level 6 a fast one, both at x = 800; a tap every half second. */
    @Test public void speedZonesChangeTheRidersProgress() {
        // Slow zone: with zones the rider ends more than 200 behind the same run without them.
        assertTrue(x(2, true) < x(2, false) - 200);
        // Fast zone: with zones the rider ends more than 100 ahead.
        assertTrue(x(6, true) > x(6, false) + 100);
    }

    /** Rolling back past the start of pack 1 level 1's slope puts the rider near the end of the flat before it. */
    @Test public void aRiderRollingBackCrossesToThePreviousLine() {
        Rider r = ride.open(0, 1).getRider();
        Ride.set(r, "state", Rider.State.GROUND);
        Ride.set(r, "currentLine", 1);
        Ride.set(r, "lineProgress", 0.1);
        Ride.set(r, "speed", -5.0);
        r.update(1 / 60f, ride.game);
        assertEquals(0, (int) Ride.get(r, "currentLine"));
        assertEquals(899.3, (double) Ride.get(r, "lineProgress"), 0.1);
    }

    double x(int l, boolean zones) {
        Level level = ride.open(0, l);
        if (!zones)
            ((List<?>) Ride.get(level, "speedZones")).clear();
        // 360 frames with a go tap every 30th: at 1/60 s a frame that is 6 seconds, with a tap
        // each half second.
        ride.pedal(360, 30);
        return level.getRider().getXPos();
    }
}
