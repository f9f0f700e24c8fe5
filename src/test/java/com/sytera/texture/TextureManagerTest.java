/*
 * Loads an atlas PNG and its XML SubTexture list through TextureManager. Each name must map to a
 * region of the one shared texture, with the trim taken from the frame offsets.
 */
package com.sytera.texture;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.sytera.HeadlessGdx;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TextureManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void mapsNamesToRegionsWithTrim() throws Exception {
        HeadlessGdx.start();
        File png = new File(tmp.getRoot(), "s.png"), xml = new File(tmp.getRoot(), "s.xml");
        // Only the 64 by 32 size matters here, since both regions lie inside it.
        PixmapIO.writePNG(Gdx.files.absolute(png.getPath()), new Pixmap(64, 32, Pixmap.Format.RGBA8888));
        Gdx.files.absolute(xml.getPath()).writeString("<TextureAtlas imagePath=\"s.png\">"
                + "<SubTexture name=\"back one\" x=\"8\" y=\"4\" width=\"20\" height=\"10\" frameX=\"-3\" frameY=\"-5\"/>"
                + "<SubTexture name=\"go\" x=\"30\" y=\"0\" width=\"4\" height=\"6\"/></TextureAtlas>", false);
        TextureManager m = new TextureManager(png.getPath(), xml.getPath());
        // Names may contain spaces and are looked up whole.
        AVTextureRegion r = m.getTextureRegion("back one");
        assertEquals(8, r.getRegionX());
        assertEquals(4, r.getRegionY());
        assertEquals(20, r.getRegionWidth());
        assertEquals(10, r.getRegionHeight());
        // frameX -3 and frameY -5 become trims of 3 and 5, the negated offsets.
        assertEquals(3, r.getTrimX(), 0);
        assertEquals(5, r.getTrimY(), 0);
        // Without frame attributes the trim is 0, and an unknown name gives null below rather than
        // throwing.
        assertEquals(0, m.getTextureRegion("go").getTrimX(), 0);
        assertSame(m.getTexture(), r.getTexture());
        assertNull(m.getTextureRegion("missing"));
    }
}
