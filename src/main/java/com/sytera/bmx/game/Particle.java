/*
 * A single spark sprite that stays hidden until spawn places it, then drifts by its stored speeds
 * on each update; RailParticleHolder pools these and spawns them in turn.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Particle extends Entity {

    private AVSprite spark;
    private float xSpeed;
    private float ySpeed;

    private boolean alive = false;

    public Particle() {
        spark = new AVSprite(Assets.levelTextures.getTextureRegion("spark"));
        spark.setScale(0.5f, 0.5f);
        addChild(spark);
    }

    public void update(float deltaTime) {
        if (alive) {
            // Speeds are subtracted, so spawn's xSpeed of -50 moves the spark right 50 units per
            // second and its ySpeed of 50 moves it down 50 per second.
            x -= xSpeed * deltaTime;
            y -= ySpeed * deltaTime;

        }

    }

    public void spawn(float xPos, float yPos) {
        x = xPos;
        y = yPos;
        xSpeed = -50;
        ySpeed = 50;
        alive = true;
    }

    public void draw(SpriteBatch batch) {
        // Particles not yet spawned draw nothing.
        if (alive) {
            super.draw(batch);
        }
    }

}
