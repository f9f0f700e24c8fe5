/*
 * Draws an entity tree each frame with one sprite batch, through an orthographic camera sized to
 * the screen and centred on the origin. World coordinates therefore run from minus to plus half
 * the screen on each axis.
 */
package com.sytera.bmx.intro;

import com.sytera.bmx.BMXGame;
import com.sytera.scene.Entity;
import com.sytera.scene.renderer.BaseRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class IntroRenderer extends BaseRenderer {
    
    /**
     * Read once when the class loads, so a later change in screen size does not resize the camera.
     */
    static final float FRUSTUM_WIDTH = BMXGame.getScreenWidth();
    static final float FRUSTUM_HEIGHT = BMXGame.getScreenHeight();
    SpriteBatch batch;
    public OrthographicCamera cam;
    
    public IntroRenderer() {
        
        cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
        cam.position.set(0, 0, 0);
        
        batch = new SpriteBatch();
        
    }
    
    public void render(Entity controls) {
        
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        cam.update();
        batch.setProjectionMatrix(cam.combined);
        batch.begin();
        controls.draw(batch);
        batch.end();
    }
}
