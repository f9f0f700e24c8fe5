/*
 * Loads a one-frame animation from XML through Animator and checks its size and how it draws a
 * scaled region. Each frame child's s id is resolved through the tex entries to a sheet region or
 * to a named InternalAnimator.
 */
package com.sytera.scene.animation;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.sytera.HeadlessGdx;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;
import java.io.File;
import java.util.ArrayList;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AnimatorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AVTextureRegion region;
    Animator anim;

    /** One frame: a 20x10 region at 0, 0 scaled by 2 about its middle, a nested animator at
     * (-5, -5) and a region the sheet lacks at (30, 30). */
    @Before public void load() throws Exception {
        // Gdx.files must exist before the XML is written here and read by Animator.
        HeadlessGdx.start();
        region = new AVTextureRegion(mock(Texture.class), 0, 0, 20, 10, 0, 0);
        TextureManager sheet = mock(TextureManager.class);
        when(sheet.getTextureRegion("r")).thenReturn(region);
        File xml = tmp.newFile("a.xml");
        // The tex entries map ids 1 to 3 to names, and each c element refers to one of them
        // through s. "gone" is neither on the sheet nor an internal animator.
        Gdx.files.absolute(xml.getPath()).writeString("<anim><tex n=\"r\" i=\"1\"/><tex n=\"head\" i=\"2\"/>"
                + "<tex n=\"gone\" i=\"3\"/><frame><c s=\"1\" x=\"0\" y=\"0\" sx=\"2\" sy=\"2\" r=\"0\" ax=\"0.5\" ay=\"-0.5\"/>"
                + "<c s=\"2\" x=\"-5\" y=\"5\" sx=\"1\" sy=\"1\" r=\"0\"/>"
                + "<c s=\"3\" x=\"30\" y=\"-30\" sx=\"1\" sy=\"1\" r=\"0\"/></frame></anim>", false);
        InternalAnimator head = new InternalAnimator();
        head.name = "head";
        // A Mockito mock answers 0 for any size asked of it.
        head.child = mock(Animator.class);
        ArrayList<InternalAnimator> internals = new ArrayList<InternalAnimator>();
        internals.add(head);
        anim = new Animator(xml.getPath(), sheet, internals);
    }

    @Test public void sizeSpansTheRegionsAndSkipsChildrenWithout() {
        // The unresolved child at (30, -30) would push the size past 25 by 15 if it were counted.
        assertEquals(25, anim.getWidth(), 1e-4);
        assertEquals(15, anim.getHeight(), 1e-4);
    }

    @Test public void aScaledChildScalesAboutItsAnchor() {
        SpriteBatch batch = mock(SpriteBatch.class);
        when(batch.getTransformMatrix()).thenReturn(new Matrix4());
        anim.draw(batch);
        // Anchors 0.5 and -0.5 shift the 20 by 10 region by -10 and -5 and set its origin to (10,
        // 5). The scale of 2 therefore pivots on the child's position at (0, 0), not on the
        // region's corner.
        verify(batch).draw(eq(region), eq(-10f), eq(-5f), eq(10f), eq(5f), eq(20f), eq(10f), eq(2f), eq(2f), anyFloat());
    }
}
