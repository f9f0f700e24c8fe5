/*
 * Checks how AVSprite and Entity compose transforms. A child's local point passes through the
 * child's position and rotation centre, then through the parent's scale, rotation and position.
 * contains tests points against the box after this mapping, and draw must push the combined matrix
 * and alpha onto the batch, then restore both.
 */
package com.sytera.scene;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.sytera.math.Point;
import org.junit.*;

public class EntityTest {
    Entity parent = new Entity();
    AVSprite child;

    /** Parent at (100, 50), scale 2, turned 90 degrees; a 10x20 sprite at (10, 0) inside it. */
    @Before public void scene() {
        Texture t = mock(Texture.class);
        when(t.getWidth()).thenReturn(64);
        when(t.getHeight()).thenReturn(64);
        child = new AVSprite(new TextureRegion(t, 0, 0, 10, 20));
        child.setPosition(10, 0);
        parent.setPosition(100, 50);
        parent.setScale(2, 2);
        parent.setRotation(90);
        parent.addChild(child);
    }

    @Test public void childPointsMapThroughParent() {
        // (5, 10) plus the child's (10, 0) is (15, 10). Scaling by 2 gives (30, 20), a
        // counter-clockwise turn of 90 gives (-20, 30), and adding (100, 50) gives (80, 80).
        Point p = child.getGlobal(new Point(5, 10));
        assertEquals(80, p.x, 1e-4);
        assertEquals(80, p.y, 1e-4);
    }

    @Test public void containsTestsTheTransformedBox() {
        // (80, 80) is where the child's middle maps to, and (102, 80) falls outside the turned
        // box.
        assertTrue(child.contains(80, 80));
        assertFalse(child.contains(102, 80));
        assertTrue(parent.contains(80, 80));
        // The child spans x 10 to 20 in parent units, so the parent's width is 10, not scaled by
        // the parent's factor of 2.
        assertEquals(10, parent.getWidth(), 1e-4);
    }

    @Test public void spriteTurnsAboutItsRotationCentre() {
        child.setRotationCenter(5, 10);
        child.setRotation(180);
        // A turn of 180 about (5, 10) sends (0, 0) to (10, 20). Adding (10, 0) gives (20, 20),
        // scaling gives (40, 40), the turn gives (-40, 40), and the move gives (60, 90).
        Point p = child.getGlobal(new Point(0, 0));
        assertEquals(60, p.x, 1e-4);
        assertEquals(90, p.y, 1e-4);
    }

    @Test public void drawsInsideParentAndRestoresBatch() {
        SpriteBatch b = mock(SpriteBatch.class);
        Matrix4 m = new Matrix4();
        Color c = new Color(Color.WHITE);
        Vector3 drawnAt = new Vector3();
        when(b.getTransformMatrix()).thenReturn(m);
        when(b.getColor()).thenReturn(c);
        // These answers give the mock a real matrix and colour, so the test can see what draw sets
        // and whether it is put back.
        doAnswer(i -> m.set(i.<Matrix4>getArgument(0))).when(b).setTransformMatrix(any());
        doAnswer(i -> c.set(i.<Color>getArgument(0))).when(b).setColor(any(Color.class));
        // Records where the region's middle, local (5, 10), lands under the current matrix, and
        // stores the alpha at draw time in z.
        doAnswer(i -> drawnAt.set(5, 10, 0).mul(m).add(0, 0, c.a)).when(b).draw(any(TextureRegion.class), eq(0f), eq(0f));
        parent.setAlpha(0.5f);
        parent.draw(b);
        assertEquals(new Vector3(80, 80, 0.5f), drawnAt);
        // After draw the matrix is identity and alpha is 1 again, so the batch was restored.
        assertArrayEquals(new Matrix4().val, m.val, 0);
        assertEquals(1, c.a, 0);
    }
}
