/*
 * Exercises DynamicAdLoader against files in a temporary folder. A JSON feed and PNGs are written
 * under src and passed as file URIs, and the downloads the loader posts through the mocked
 * AVGame.addDelayed are caught in a queue and run by hand. Gdx.files.local and the adverts
 * preferences are redirected into the same folder, which is new for each test. The tests cover
 * slot lookup, image reuse and refetch, defaults, and the tap on the advert in the finished-level
 * window.
 */
package com.sytera.ads;

import static org.junit.Assert.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.sytera.HeadlessGdx;
import com.sytera.bmx.AndroidActivityBase;
import com.sytera.bmx.Settings;
import com.sytera.bmx.game.Ride;
import com.sytera.math.Point;
import com.sytera.core.AVGame;
import com.sytera.scene.transitions.CodeOnEndOfTransition;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DynamicAdLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static because the class-level stubs read it when they are called; setUp points it at each
     * test's new temporary root.
     */
    static File dir;
    static Files real;
    /**
     * Holds the work the loader passed to addDelayed until runDownloads takes it.
     */
    final LinkedBlockingQueue<CodeOnEndOfTransition> delayed = new LinkedBlockingQueue<CodeOnEndOfTransition>();
    final AVGame game = mock(AVGame.class);

    @BeforeClass public static void app() {
        HeadlessGdx.start();
        real = Gdx.files;
        Gdx.files = mock(Files.class, delegatesTo(real));
        // local(name) resolves to dir/name at call time, so it follows dir as it changes from test
        // to test.
        doAnswer(i -> real.absolute(new File(dir, i.<String>getArgument(0)).getPath())).when(Gdx.files).local(anyString());
        // The spy keeps the real headless app, while getPreferences("adverts") is pointed at a
        // file inside dir.
        Gdx.app = spy(Gdx.app);
        doAnswer(i -> new HeadlessPreferences(real.absolute(dir + "/adverts"))).when(Gdx.app).getPreferences("adverts");
    }

    String png(String name, int w) {
        File f = new File(dir, "src/" + name + ".png");
        // Writes a w by 2 image; the tests tell images apart by width only.
        PixmapIO.writePNG(real.absolute(f.getPath()), new Pixmap(w, 2, Pixmap.Format.RGBA8888));
        return f.toURI().toString();
    }

    void load(String fw1img) throws Exception {
        String b = png("b", 8);
        // getSlotRules expects menu1 to resolve to the Menu1FallBack link; menu1's adurl equals
        // the package name the mocked base reports.
        String json = "{\"slots\":[{\"slotid\":\"finishedwindow1\",\"adurl\":\"http://a\",\"imgurl\":\"" + fw1img
                + "\"},{\"slotid\":\"Menu1FallBack\",\"adurl\":\"http://fb\",\"imgurl\":\"" + b
                + "\"},{\"slotid\":\"menu1\",\"adurl\":\"com.sytera.bmxstunts\",\"imgurl\":\"" + b + "\"}]}";
        File f = new File(dir, "src/ads.json");
        real.absolute(f.getPath()).writeString(json, false);
        DynamicAdLoader.loadAds(game, f.toURI().toString());
    }

    void runDownloads(int n) throws Exception {
        for (int i = 0; i < n; i++)
            delayed.poll(10, TimeUnit.SECONDS).run();
        assertTrue(delayed.isEmpty());
    }

    @Before public void setUp() throws Exception {
        dir = tmp.getRoot();
        AndroidActivityBase base = mock(AndroidActivityBase.class);
        when(base.getPackageName()).thenReturn("com.sytera.bmxstunts");
        when(game.getBase()).thenReturn(base);
        // addDelayed is stubbed to enqueue, so nothing the loader posts runs until runDownloads.
        doAnswer(i -> delayed.add(i.getArgument(0))).when(game).addDelayed(any());
        load(png("a", 4));
        // Three slots give three downloads on the first load.
        runDownloads(3);
    }

    @Test public void loadsSlotsLinksAndImages() throws Exception {
        assertEquals("http://a", DynamicAdLoader.getLink("finishedwindow1"));
        assertNull(DynamicAdLoader.getLink("FinishedWindow1"));
        assertEquals(4, DynamicAdLoader.getTexture("finishedwindow1").getWidth());
        assertEquals(8, DynamicAdLoader.getTexture("Menu1FallBack").getWidth());
        // unchanged slots reuse the stored files at once
        load(png("a", 4));
        runDownloads(0);
        assertEquals(4, DynamicAdLoader.getTexture("finishedwindow1").getWidth());
        assertEquals(8, DynamicAdLoader.getTexture("menu1").getWidth());
        // a changed slot is fetched again
        load(png("c", 6));
        assertNull(DynamicAdLoader.getTexture("finishedwindow1"));
        runDownloads(1);
        assertEquals(6, DynamicAdLoader.getTexture("finishedwindow1").getWidth());
    }

    @Test public void getSlotRules() {
        assertEquals("http://a", DynamicAdLoader.getSlot("finishedwindow1").adurl);
        // Lookup ignores case and returns the slot with its stored id.
        assertEquals("finishedwindow1", DynamicAdLoader.getSlot("FINISHEDwindow1").slotid);
        // menu1 answers with the Menu1FallBack link.
        assertEquals("http://fb", DynamicAdLoader.getSlot("menu1").adurl);
        assertNull(DynamicAdLoader.getSlot("finishedwindow2"));
    }

    @Test public void addDefaults() {
        // A default does not replace a slot loaded from the feed: finishedwindow1 keeps its 4-wide
        // image and its link.
        DynamicAdLoader.addDefault("finishedwindow1", "src/b", "http://t");
        assertEquals(4, DynamicAdLoader.getTexture("finishedwindow1").getWidth());
        // For a new slot, the default's image path resolves into the test folder where png wrote
        // the 8-wide b, and its link is used.
        DynamicAdLoader.addDefault("menu2", "src/b", "http://t");
        assertEquals(8, DynamicAdLoader.getTexture("menu2").getWidth());
        assertEquals("http://t", DynamicAdLoader.getSlot("menu2").adurl);
        Slot s = new Slot();
        s.slotid = "finishedwindow1";
        s.adurl = "http://d";
        s.imgurl = new File(dir, "src/b.png").getPath();
        // The Slot overload follows the same rule and, for a new slot, stores the given object
        // itself.
        DynamicAdLoader.addDefault(s);
        assertEquals(4, DynamicAdLoader.getTexture("finishedwindow1").getWidth());
        s.slotid = "menu3";
        DynamicAdLoader.addDefault(s);
        assertSame(s, DynamicAdLoader.getSlot("menu3"));
        assertEquals(8, DynamicAdLoader.getTexture("menu3").getWidth());
        assertEquals("http://a http://t", DynamicAdLoader.getLink("finishedwindow1") + " " + DynamicAdLoader.getLink("menu2"));
    }

    /** After a level is finished in GameScreen, the complete window holds the advert and a tap on it opens the slot's link. */
    @Test public void finishedLevelShowsTheAdvertAndATapOpensItsLink() throws Exception {
        // A 200-wide image for finishedwindow1; only its one download is posted.
        load(png("w", 200));
        runDownloads(1);
        Ride ride = new Ride();
        Settings.showAd = 0; // not the third finish, which shows bike select instead
        Gdx.app.getPreferences("SaveData").putInteger("RANDOM_SLOT", 1);
        ride.open(0, 2);
        // Taps go every second frame for up to 3600 frames and stops once the screen reports
        // finished.
        ride.pedal(3600, 2);
        AVAdvert ad = Ride.get(ride.screen, "advert");
        assertSame(Ride.get(ride.screen, "completeWindow"), ad.getParent());
        assertEquals(200, ad.getWidth(), 0);
        verify(ride.base, never()).openLink(anyString(), anyString());
        // Point (100, 1) in the advert's own space, half way along its 200 width, converted to
        // global coordinates.
        Point p = ad.getGlobal(new Point(100, 1));
        // Global coordinates are centred with y up, while taps use the 800x480 screen with y down,
        // so x is shifted by 400 and y is flipped about 240.
        ride.tap(400 + (int) p.x, 240 - (int) p.y);
        verify(ride.base).openLink("http://a", "finishedwindow1");
        // Reloads Settings so the changed showAd does not carry over into later tests.
        Settings.load();
    }
}
