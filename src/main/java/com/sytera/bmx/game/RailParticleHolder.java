/*
 * A fixed pool of fifty particles used as a ring: each updateRail call spawns the next one at the
 * given point, and update advances all of them.
 */
package com.sytera.bmx.game;

import com.sytera.scene.Entity;

public class RailParticleHolder extends Entity {

    private Particle[] parts = new Particle[50];
    private int nextParticle = 0;

    public RailParticleHolder() {

        for (int i = 0; i < parts.length; i++) {
            parts[i] = new Particle();
            addChild(parts[i]);
        }

    }

    public void update(float deltaTime) {
        for (int i = 0; i < parts.length; i++) {
            parts[i].update(deltaTime);
        }
    }

    public void updateRail(float deltaTime, float x, float y, float angle) {
        parts[nextParticle].spawn(x, y);
        // Wraps at the array length, so the 51st call re-spawns the oldest particle instead of
        // allocating a new one.
        nextParticle = (nextParticle + 1) % parts.length;

    }

}
