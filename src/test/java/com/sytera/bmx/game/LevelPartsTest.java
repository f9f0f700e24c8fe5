/*
 * Checks three level pieces on the game's real sheets, using a Ride only so that a created game
 * and its assets exist. Each test drives one object directly, and no frames are rendered.
 */
package com.sytera.bmx.game;

import static org.junit.Assert.*;

import com.sytera.bmx.Assets;
import com.sytera.bmx.game.windows.CompleteWindow;
import org.junit.Test;

/** Pieces a level is built from, on the game's own sheets. */
public class LevelPartsTest {
    final Ride ride = new Ride();

    /** Each medal met, then not met, then met again on a retried run, shows again. */
    @Test public void completeWindowMedalsReturnWhenMetAgain() {
        CompleteWindow w = new CompleteWindow(ride.game);
        // Each medal goes met, unmet, then met, so after the loop four medals show and the window
        // has exactly four more children, not eight.
        int n = w.getNumChildren();
        for (boolean met : new boolean[] {true, false, true}) {
            w.setTargetMet(met);
            w.setNoBails(met);
            w.setCollectables(met);
            w.setTimeMet(met);
        }
        assertEquals(n + 4, w.getNumChildren());
    }

    /** A spawned spark moves 50 a second forward and down, and the holder draws its particles. */
    @Test public void railSparksMoveAndAreDrawn() {
        // Points Assets.levelTextures at pack 1's sheet before the particle is built.
        Assets.levelTextures = Assets.pack1Textures;
        Particle p = new Particle();
        p.spawn(10, 20);
        p.update(0.1f);
        // From (10, 20), after 0.1 s at 50 a second: x is 10 + 5 = 15 and y is 20 - 5 = 15.
        assertEquals(15, p.x, 1e-4);
        assertEquals(15, p.y, 1e-4);
        assertEquals(1, p.getNumChildren());
        assertEquals(50, new RailParticleHolder().getNumChildren());
    }

    /** Kept by a checkpoint, cleared by a retry, collected again: a lost life puts it back. */
    @Test public void collectableKeptByACheckpointResetsAfterARetry() {
        Collectable c = new Collectable(0, 0);
        c.setCollected(true);
        c.setCheckPoint();
        c.fullReset();
        c.setCollected(true);
        c.reset();
        assertFalse(c.getCollected());
        assertTrue(c.visible);
    }
}
