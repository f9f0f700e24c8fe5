/*
 * Builds a two-glyph bitmap font from a blank PNG page and XML metrics, then checks AVTextObject's
 * measured size for two strings.
 */
package com.sytera.scene.text;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.sytera.HeadlessGdx;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AVTextObjectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Width sums the advances plus spacing; height reaches the lowest glyph; unknown chars add nothing. */
    @Test public void measuresFromGlyphs() throws Exception {
        HeadlessGdx.start();
        File png = new File(tmp.getRoot(), "f.png"), xml = new File(tmp.getRoot(), "f.xml");
        // A blank page is enough, because the asserts depend only on the glyph metrics in the XML.
        PixmapIO.writePNG(Gdx.files.absolute(png.getPath()), new Pixmap(32, 32, Pixmap.Format.RGBA8888));
        Gdx.files.absolute(xml.getPath()).writeString("<font><common lineHeight=\"20\" base=\"16\"/><chars count=\"2\">"
                + "<char id=\"65\" x=\"0\" y=\"0\" width=\"8\" height=\"12\" xoffset=\"1\" yoffset=\"4\" xadvance=\"9\" page=\"0\" chnl=\"0\"/>"
                + "<char id=\"103\" x=\"10\" y=\"0\" width=\"6\" height=\"14\" xoffset=\"0\" yoffset=\"6\" xadvance=\"7\" page=\"0\" chnl=\"0\"/>"
                + "</chars></font>", false);
        AVTextObject t = new AVTextObject(new AVFont(png.getPath(), xml.getPath(), 2), "AA");
        // For "AA", the advances 9 + 9 = 18 plus 4 of spacing give 22. The height is A's yoffset 4
        // plus its height 12, which is 16.
        assertEquals(22, t.getWidth(), 0);
        assertEquals(16, t.getHeight(), 0);
        t.setText("Ag~");
        // For "Ag~", 9 + 7 = 16 plus the same 4 gives 20, so '~', which has no glyph, adds neither
        // advance nor spacing. g's yoffset 6 plus height 14 sets the height at 20.
        assertEquals(20, t.getWidth(), 0);
        assertEquals(20, t.getHeight(), 0);
    }
}
