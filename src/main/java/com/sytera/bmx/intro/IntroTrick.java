/*
 * Builds and plays an animated title intro: a background, a title image with a text piece on each
 * side, four ground sprites, a black overlay, and a bike with two wheels. The constructor lays out
 * the child sprites and builds one textured quad mesh for each pair of neighbouring hill heights.
 * update runs in two stages. In FADE it raises the title and fades the overlay until its alpha
 * reaches zero. In RIDE it moves a distance along a fixed point path, puts the back wheel at that
 * distance and the front wheel 55 units further on, and turns the bike to the line between the
 * wheels. draw ends the sprite batch to make raw GL texture calls, then resumes it, and dispose
 * releases the meshes.
 */
package com.sytera.bmx.intro;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Line;
import com.sytera.math.Point;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.animation.Animator;
import com.sytera.scene.animation.InternalAnimator;
import com.sytera.scene.text.AVTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class IntroTrick extends Entity {

    /**
     * Current phase of the intro. It starts at FADE, and update moves it to RIDE once; nothing
     * moves it back.
     */
    private Stage stage;
    /**
     * Set to true by update when the back wheel reaches the last path segment; it is never reset
     * here.
     */
    public boolean finished;
    private Entity text;
    private AVSprite back;
    private AVSprite hill1;
    private AVSprite hill2;
    private AVSprite hill3;
    private AVSprite hill4;
    /**
     * One quad per hill segment, owned by this entity and released in dispose.
     */
    public ArrayList<Mesh> meshes;
    private AVSprite fill;
    private Entity bikeHolder;
    private AVSprite backWheel;
    private AVSprite frontWheel;
    private Animator bike;
    /**
     * Path vertices ordered left to right. Each consecutive pair is one segment, and update walks
     * the segments by summing their lengths.
     */
    private Point[] points;
    /**
     * Distance of the back wheel along the path, grown by update at 400 units per second during
     * RIDE.
     */
    private float currentDist;

    public IntroTrick() {
        stage = Stage.FADE;
        finished = false;
        // the title text
        text = new Entity();
        AVTextObject t1 = new AVTextObject(Assets.srg6Font, "IT'S ");
        AVTextObject t2 = new AVTextObject(Assets.srg6Font, " TIME");

        AVSprite s = new AVSprite(Assets.titleScreen.getTextureRegion("title"));
        // add children and set positions
        text.addChild(s);
        text.addChild(t1);
        text.addChild(t2);
        // The title group starts half a screen height down, and update raises it until it passes a
        // quarter screen height.
        text.y = -BMXGame.getScreenHeight() / 2;
        // Centres the title image horizontally within the group.
        s.setPosition(-s.getWidth() / 2, -BMXGame.getScreenHeight() / 2 + s.getHeight());

        // Puts t1 flush against the title's left edge and centres it vertically on the title; t2
        // mirrors this on the right edge.
        t1.setPosition(s.getX() - t1.getWidth(),
                s.getY() + s.getHeight() / 2 - t1.getHeight() / 2);


        t2.setPosition(s.getX() + s.getWidth(),
                s.getY() + s.getHeight() / 2 - t2.getHeight() / 2);

        back = new AVSprite(Assets.titleScreen.getTextureRegion("back"));
        back.setPosition(-back.getWidth() / 2,
                -back.getHeight() / 2);
        addChild(back);

        addChild(text);

        hill1 = new AVSprite(Assets.pack2GroundTextures.getTextureRegion("ground5"));
        hill2 = new AVSprite(Assets.pack2GroundTextures.getTextureRegion("ground3"));
        hill3 = new AVSprite(Assets.pack2GroundTextures.getTextureRegion("ground3"));
        hill4 = new AVSprite(Assets.pack2GroundTextures.getTextureRegion("ground5"));

        float scale = 0.6f;

        // With the scale centre at (0,0), scaled sizes are simply width times scale, which the
        // positioning below relies on.
        hill1.setScaleCenter(0, 0);
        hill2.setScaleCenter(0, 0);
        hill1.setScale(scale, scale);
        hill2.setScale(scale, scale);
        hill3.setScaleCenter(0, 0);
        hill4.setScaleCenter(0, 0);
        // A negative x scale flips hill3 and hill4 to the left of their x. Placing hill3 at 0.6 of
        // its width therefore spans 0 to 0.6w, meeting hill2's right edge at 0.
        hill3.setScale(-scale, scale);
        hill4.setScale(-scale, scale);
        hill2.setPosition(-hill2.getWidth() * scale, -100);
        hill1.setPosition(hill2.getX() - hill1.getWidth() * scale, -138);
        hill3.setPosition(hill3.getWidth() * scale, -100);
        hill4.setPosition(hill3.getX() + hill3.getWidth() * scale, -138);

        addChild(hill1);
        addChild(hill2);
        addChild(hill3);
        addChild(hill4);

        // heights of the line segments that make up the hill, 40 units apart
        int[] heights = new int[]{-110, -120, -125, -120, -100, -80, -50, -30, -15, 0, 0, 0, -15, -30, -50, -80, -100, -120, -125, -120, -110};

        meshes = new ArrayList<Mesh>();

        // Dividing positions by these sizes gives texture coordinates that pass 1 every 256 by 128
        // units, so the texture tiles only if its wrap mode repeats.
        float tWidth = 256;
        float tHeight = 128;

        // Each pass joins heights[i-1] and heights[i], so 21 heights give 20 quads, 40 units wide.
        // For example, i=1 spans x -400 to -360 and i=20 spans 360 to 400.
        for (int i = 1; i < heights.length; i++) {
            // Four corners of five floats each (x, y, z, u, v), matching the attributes below. The
            // order is top-left, top-right, bottom-right, bottom-left.
            float[] vertices = new float[20];

            vertices[0] = ((i - 1) * 40) - 400;
            vertices[1] = heights[i - 1];
            vertices[2] = 0;
            vertices[3] = (((i - 1) * 40) - 400) / tWidth;
            vertices[4] = ((heights[i - 1]) / tHeight);

            vertices[5] = (i * 40) - 400;
            vertices[6] = heights[i];
            vertices[7] = 0;
            vertices[8] = ((i * 40) - 400) / tWidth;
            vertices[9] = (heights[i]) / tHeight;

            // The two bottom corners drop to minus half the screen height, so each quad is filled
            // from the hill top down to that level.
            vertices[10] = (i * 40) - 400;
            vertices[11] = -BMXGame.getScreenHeight() / 2;
            vertices[12] = 0;
            vertices[13] = ((i * 40) - 400) / tWidth;
            vertices[14] = ((-BMXGame.getScreenHeight() / 2) / tHeight);

            vertices[15] = ((i - 1) * 40) - 400;
            vertices[16] = -BMXGame.getScreenHeight() / 2;
            vertices[17] = 0;
            vertices[18] = (((i - 1) * 40) - 400) / tWidth;
            vertices[19] = (-BMXGame.getScreenHeight() / 2) / tHeight;

            VertexAttribute[] attributes = new VertexAttribute[]{
                    new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "attr_texCoords")};

            // A static mesh with 4 vertices and 6 indices. Indices 0,1,2 and 0,2,3 split the quad
            // into two triangles.
            Mesh mesh = new Mesh(true, 4, 6, attributes);
            mesh.setVertices(vertices);
            mesh.setIndices(new short[]{0, 1, 2, 0, 2, 3});

            meshes.add(mesh);

            fill = new AVSprite(Assets.pack3GroundTextures.getTextureRegion("black"));
            fill.setScale(BMXGame.getScreenWidth() / 8, BMXGame.getScreenHeight() / 8);
            fill.setPosition(-fill.getWidth() * fill.getScaleX() / 2, -fill.getHeight() * fill.getScaleY() / 2);
            addChild(fill);
        }


        bikeHolder = new Entity();
        backWheel = new AVSprite(Assets.bike.getTextureRegion("wheel"));

        // The wheels are 55 apart with their centres at x -27.5 and 27.5. The 55 must match the
        // front-wheel offset used in update.
        backWheel.setPosition(-backWheel.getWidth() / 2 - 27.5f, -backWheel.getHeight() / 2);
        frontWheel = new AVSprite(Assets.bike.getTextureRegion("wheel"));
        frontWheel.setPosition(backWheel.getX() + 55, backWheel.getY());


        // load the rider animations for the current bike
        Animator head;
        // The head-turn animator is stopped and nested inside the head animator. The head animator
        // is then nested under the name "head" inside the bike animator.
        Animator headAnim = new Animator("data/animations/head turn.xml", Assets.bike);
        headAnim.stop();
        InternalAnimator headTurnInternal = new InternalAnimator();
        headTurnInternal.child = headAnim;
        headTurnInternal.name = "heead";
        ArrayList<InternalAnimator> headInternals = new ArrayList<InternalAnimator>(0);
        headInternals.add(headTurnInternal);

        // Picks the head animation for the selected bike; any other value falls back to the normal
        // head.
        switch (Settings.currentBike) {
            case NORMAL:
                head = new Animator("data/animations/head.xml", Assets.bike, headInternals);
                break;
            case GIRLY:
                head = new Animator("data/animations/girly head.xml", Assets.bike, headInternals);
                break;
            case CLOWN:
                head = new Animator("data/animations/clown head.xml", Assets.bike, headInternals);
                break;
            case VIKING:
                head = new Animator("data/animations/viking head.xml", Assets.bike, headInternals);
                break;
            case BIKEMANIA:
                head = new Animator("data/animations/bikemania head.xml", Assets.bike, headInternals);
                break;
            default:
                head = new Animator("data/animations/head.xml", Assets.bike, headInternals);
                break;
        }

        head.stop();
        InternalAnimator internal = new InternalAnimator();
        internal.child = head;
        internal.name = "head";
        ArrayList<InternalAnimator> internals = new ArrayList<InternalAnimator>(0);
        internals.add(internal);

        // VIKING and BIKEMANIA load the same ride animation as CLOWN.
        switch (Settings.currentBike) {
            case NORMAL:
                bike = new Animator("data/animations/biker animation.xml", Assets.bike, internals);
                break;
            case GIRLY:
                bike = new Animator("data/animations/girly ride animation.xml", Assets.bike, internals);
                break;
            case CLOWN:
                bike = new Animator("data/animations/clown ride animation.xml", Assets.bike, internals);
                break;
            case VIKING:
                bike = new Animator("data/animations/clown ride animation.xml", Assets.bike, internals);
                break;
            case BIKEMANIA:
                bike = new Animator("data/animations/clown ride animation.xml", Assets.bike, internals);
                break;
            default:
                bike = new Animator("data/animations/biker animation.xml", Assets.bike, internals);
                break;
        }
        bikeHolder.addChild(backWheel);
        bikeHolder.addChild(frontWheel);
        bikeHolder.addChild(bike);

        // path the wheels follow over the hill
        points = new Point[20];
        points[0] = new Point(-441, -80);
        points[1] = new Point(-404, -88);
        points[2] = new Point(-361, -101);
        points[3] = new Point(-320, -104);
        points[4] = new Point(-274, -91);
        points[5] = new Point(-209, -54);
        points[6] = new Point(-132, -13);
        points[7] = new Point(-76, 9);
        points[8] = new Point(-31, 20);
        points[9] = new Point(10, 20);
        points[10] = new Point(54, 16);
        points[11] = new Point(102, 2);
        points[12] = new Point(147, -18);
        points[13] = new Point(194, -45);
        points[14] = new Point(234, -68);
        points[15] = new Point(279, -91);
        points[16] = new Point(320, -100);
        points[17] = new Point(364, -97);
        points[18] = new Point(409, -79);
        points[19] = new Point(509, -30);

        // Parks the wheels and bike at screen-width x until the first RIDE update places them on
        // the path.
        backWheel.setPosition(BMXGame.getScreenWidth(), 0);
        frontWheel.setPosition(BMXGame.getScreenWidth(), 0);
        bike.setPosition(BMXGame.getScreenWidth(), 0);

        currentDist = 0;

    }


    @Override
    public void draw(SpriteBatch batch) {
        // The background goes through the batch, then the batch is ended so the raw GL texture
        // calls do not mix with batched sprites. batch.begin below resumes it.
        back.draw(batch);
        batch.end();

        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        Assets.pack2Repeat.bind();


        for (int i = 0; i < meshes.size(); i++) {
        }

        Gdx.gl.glDisable(GL20.GL_TEXTURE_2D);


        batch.begin();

        // Draw order sets the layering, with fill last so the black overlay covers everything
        // while it fades.
        hill1.draw(batch);
        hill2.draw(batch);
        hill3.draw(batch);
        hill4.draw(batch);

        text.draw(batch);

        backWheel.draw(batch);
        frontWheel.draw(batch);
        bike.draw(batch);
        fill.draw(batch);

    }

    public void dispose() {
        // Frees each mesh's GPU buffers; the meshes must not be drawn after this.
        for (int i = 0; i < meshes.size(); i++) {
            meshes.get(i).dispose();
        }
    }

    public void update(float deltaTime) {
        if (stage == Stage.FADE) {
            // The title rises 200 units per second until it passes minus a quarter screen height,
            // and it may overshoot by one frame's step. With a 480 screen it goes from -240 to
            // about -120 in roughly 0.6 seconds.
            if (text.y < -BMXGame.getScreenHeight() / 4) {
                text.y += 200 * deltaTime;
            }
            // Alpha drops by deltaTime each frame, clamped at 0, so from an alpha of 1 the fade
            // takes one second.
            fill.setAlpha(fill.getAlpha() - deltaTime > 0 ? fill.getAlpha() - deltaTime : 0);
            if (fill.getAlpha() <= 0) {
                fill.visible = false;
                // The overlay is hidden and the ride begins on the next update.
                stage = Stage.RIDE;
            }
        } else if (stage == Stage.RIDE) {
            currentDist += 400 * deltaTime;
            // find the path segment the back wheel is on
            int i = -1;
            float dist = 0;
            while (dist < currentDist && i < points.length - 1) {
                i++;
                dist += AVMathFunctions.distanceBetweenPoints(points[i], points[i + 1]);
            }

            // Index 18 is the last segment (points 18 to 19), so finished is raised once the back
            // wheel gets there.
            if (i+1 == points.length-1)
                finished = true;

            Line l = new Line(points[i], points[i + 1]);

            // Distance into the segment is its length minus the overshoot past currentDist. In the
            // example that is 37.9 - (37.9 - 20) = 20 units from points[0].
            Point p = l.getLineProgressPoint(l.getLength() - (dist - currentDist));
            // setPosition takes the corner, so subtracting half the size puts the wheel centre on
            // the path.
            backWheel.setPosition((float) p.x - backWheel.getWidth() / 2, (float) p.y - backWheel.getHeight() / 2);


            // The front wheel sits 55 units further along the path, measured as path length rather
            // than a straight line, matching the constructor's wheel spacing.
            float frontPos = currentDist + 55;

            i = -1;
            dist = 0;
            while (dist < frontPos && i < points.length - 1) {
                i++;
                dist += AVMathFunctions.distanceBetweenPoints(points[i], points[i + 1]);
            }
            Line l1 = new Line(points[i], points[i + 1]);

            p = l1.getLineProgressPoint(l1.getLength() - (dist - frontPos));
            frontWheel.setPosition((float) p.x - frontWheel.getWidth() / 2, (float) p.y - frontWheel.getHeight() / 2);

            // Both wheels use the same region, so their corners share one offset and the angle
            // between the corners equals the angle between the centres.
            double ang = AVMathFunctions.angleBetweenTwoPoints(new Point(backWheel.getX(), backWheel.getY()), new Point(frontWheel.getX(), frontWheel.getY()));

            bike.rotation = (float) ang + 180;
            // The bike is anchored at the back wheel's centre.
            bike.setPosition(backWheel.getX() + backWheel.getWidth() / 2, backWheel.getY() + backWheel.getHeight() / 2);
        }
    }

    private enum Stage {
        FADE, RIDE;
    }
}
