/*
 * Draws one frame of a level: a full-screen background picked by the current pack, the terrain
 * meshes through a small shader, the level's sprites in world space, and finally the controls on a
 * second batch. Scrolling comes from translating by the rider's position while the camera stays at
 * the origin. render fixes this order, and it resets the world batch's transform that
 * renderObjects leaves translated.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.scene.AVMesh;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.renderer.BaseRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

public class WorldRenderer extends BaseRenderer {

    /**
     * Read once when the class is initialised, so later screen-size changes do not alter the
     * frustum.
     */
    static final float FRUSTUM_WIDTH = BMXGame.getScreenWidth();
    static final float FRUSTUM_HEIGHT = BMXGame.getScreenHeight();

    TextureRegion background;

    public OrthographicCamera cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);

    SpriteBatch batch;
    SpriteBatch controlBatch;

    private String frameString = "";
    private Matrix4 defaultTransform;

    private final ShaderProgram shader;
    /**
     * Transforms each vertex by u_worldView and passes colour and texture coordinates on; the
     * fragment stage multiplies that colour by the texture sample.
     */
    String vertexShader = "attribute vec4 a_position;    \n" + "attribute vec4 a_color;\n" + "attribute vec2 a_texCoords;\n" + "uniform mat4 u_worldView;\n"
            + "varying vec4 v_color;" + "varying vec2 v_texCoords;" + "void main()                  \n" + "{                            \n" + "   v_color = a_color; \n"
            + "   v_texCoords = a_texCoords; \n" + "   gl_Position =  u_worldView * a_position;  \n" + "}                            \n";
    String fragmentShader = "#ifdef GL_ES                \n" + "precision mediump float;    \n" + "#endif                      \n" + "varying vec4 v_color;       \n"
            + "varying vec2 v_texCoords;   \n" + "uniform sampler2D u_texture;\n"
            + "void main()                 \n" + "{                           \n"
            + "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);   \n" + "}                           \n";

    public WorldRenderer() {
        cam.position.set(0, 0, 0);
        batch = new SpriteBatch();
        controlBatch = new SpriteBatch();
        // Copied because libGDX hands back the batch's live transform; this copy is the
        // untranslated transform restored after each world pass.
        defaultTransform = batch.getTransformMatrix().cpy();
        shader = new ShaderProgram(vertexShader, fragmentShader);

    }

    public void render(Level level, Entity controls) {
        cam.update();
        batch.setProjectionMatrix(cam.combined);
        controlBatch.setProjectionMatrix(cam.combined);

        renderBackground();
        renderObjects(level);

        // renderObjects translated the live transform in place; without this reset the offsets
        // would pile up from frame to frame.
        batch.setTransformMatrix(defaultTransform);

        controlBatch.begin();
        controls.draw(controlBatch);
        controlBatch.end();

    }

    public void renderBackground() {

        batch.begin();

        TextureRegion back;
        // Packs 0 and 1 have their own backdrops, and any other value uses pack 3's.
        if (Settings.currentPack == 0) {
            back = Assets.pack1Back.getTextureRegion("back");
        } else if (Settings.currentPack == 1) {
            back = Assets.pack2Back.getTextureRegion("back");
        } else {
            back = Assets.pack3Back.getTextureRegion("back");
        }

        // Anchored to the camera's lower-left corner and sized to the frustum, so the backdrop
        // covers the whole view.
        batch.draw(back, cam.position.x - FRUSTUM_WIDTH / 2, cam.position.y - FRUSTUM_HEIGHT / 2, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
        batch.end();
    }

    public void renderObjects(Level level) {
        Matrix4 matrix = cam.combined.cpy();
        // Shifts the world so the rider lands a quarter screen left of centre and 50 units below
        // it: a rider at (1000, 200) on an 800-wide screen gives a shift of (-1200, -250), which
        // puts the rider at (-200, -50) in camera space.
        matrix.translate((float) -(level.getRider().getXPos() + BMXGame.getScreenWidth() / 4), (float) -level.getRider().getYPos() - 50, 0);
        matrix.scale(1, 1, 1);

        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);

        // Meshes are drawn with this shader before batch.begin, since the sprite batch installs
        // its own shader while active.
        shader.begin();
        shader.setUniformMatrix("u_worldView", matrix);
        shader.setUniformi("u_texture", 0);

        ArrayList<AVMesh> meshes = level.getMeshes();
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);

        if (Settings.currentPack == 0) {
            Assets.pack1Repeat.bind();
        } else if (Settings.currentPack == 1) {
            Assets.pack2Repeat.bind();
        } else {
            Assets.pack3Repeat.bind();
        }

        for (int i = 0, size = meshes.size(); i < size; i++) {
            meshes.get(i).render(shader, GL20.GL_TRIANGLES);

        }
        shader.end();

        batch.begin();

        Matrix4 transform = batch.getTransformMatrix();
        // Same shift as the mesh matrix, applied to the batch's live transform so that sprites and
        // meshes line up.
        transform.translate((float) -(level.getRider().getXPos() + BMXGame.getScreenWidth() / 4), (float) -level.getRider().getYPos() - 50, 0);
        batch.setTransformMatrix(transform);

        ArrayList<AVSprite> grounds = level.getGrounds();
        // Drawn in this order, so cars cover danger zones, which cover collectables, which cover
        // ground pieces.
        renderArrayOfAVSprites(grounds, level, batch);

        ArrayList<Collectable> collectables = level.getCollectables();
        renderCollectables(collectables, level, batch);

        ArrayList<Collectable> dangers = level.getDangerZones();
        renderCollectables(dangers, level, batch);

        ArrayList<Car> cars = level.getCars();
        renderCars(cars, level, batch);

        // Undoes the rider shift except for the 50-unit drop, leaving a net offset of (0, -50), so
        // the level's art stays fixed to the screen instead of scrolling.
        transform.translate((float) (level.getRider().getXPos() + BMXGame.getScreenWidth() / 4), (float) level.getRider().getYPos(), 0);
        batch.setTransformMatrix(transform);
        level.getArt().draw(batch);

        batch.end();

    }

    private void renderArrayOfAVSprites(ArrayList<AVSprite> contents, Level level, SpriteBatch batch) {
        for (int i = 0; i < contents.size(); i++) {
            contents.get(i).draw(batch);
        }
    }

    private void renderCollectables(ArrayList<Collectable> contents, Level level, SpriteBatch batch) {
        for (int i = 0; i < contents.size(); i++) {
            contents.get(i).draw(batch);
        }
    }

    /**
     * Draws in list order, so later cars paint over earlier ones.
     */
    private void renderCars(ArrayList<Car> contents, Level level, SpriteBatch batch) {
        for (int i = 0; i < contents.size(); i++) {
            contents.get(i).draw(batch);
        }
    }

}
