/*
 * A tyre pickup drawn as a star sprite behind a fixed tyre sprite, both centred on the position.
 * type is preset to "collectable" without calling setArt. update must be called each frame to turn
 * the star, which loses 180 degrees per second.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class CollectableWheel extends Collectable {

    private AVSprite back;

    public CollectableWheel(double x, double y) {
        super(x, y);

        type = "collectable";

        back = new AVSprite(Assets.levelTextures.getTextureRegion("tyre star"));
        back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);

        // Rotating about the middle keeps the star spinning in place around the pickup's centre.
        back.setRotationCenter(back.getWidth()/2, back.getHeight()/2);

        AVSprite front = new AVSprite(Assets.levelTextures.getTextureRegion("tyre pickup"));
        front.setPosition(-front.getWidth() / 2, -front.getHeight() / 2);

        addChild(back);
        addChild(front);
    }

    @Override
    public void draw(SpriteBatch batch) {
        // Only delegates to the base draw.
        super.draw(batch);
    }

    public void update(float deltaTime) {

        back.setRotation(back.getRotation() - 180 * deltaTime);

    }
}
