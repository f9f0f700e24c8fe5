/*
 * Test harness that builds BMXGame on a spied DesktopLauncher and feeds it touches through a
 * mocked Gdx.input, whose answers read the down, tx and ty fields. frame sets those fields and
 * renders once, and tap, pedal and open build on it. get and set read or write private fields by
 * reflection for assertions.
 */
package com.sytera.bmx.game;

import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.sytera.HeadlessGdx;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.DesktopLauncher;
import com.sytera.bmx.DesktopSound;
import com.sytera.bmx.Settings;
import java.lang.reflect.Field;

/** The game as DesktopLauncher builds it, on one level's GameScreen, driven frame by frame with a mocked touch screen. */
public class Ride {
    /**
     * Spied so that tests can verify calls such as openLink.
     */
    public final DesktopLauncher base = spy(new DesktopLauncher());
    public final BMXGame game = new BMXGame(base, new DesktopSound());
    public GameScreen screen;
    boolean down;
    int tx, ty;

    public Ride() {
        HeadlessGdx.start();
        // One default answer serves every Input method, so each frame only needs to change the
        // fields.
        Gdx.input = mock(Input.class, i -> {
            String n = i.getMethod().getName();
            // isTouched and justTouched report the finger for pointer 0 or the no-argument form,
            // getX and getY variants return tx and ty, and everything else falls back to Mockito
            // defaults. Both touch queries return the same value, so a finger held for several
            // frames also reports justTouched on each of them.
            return n.matches("isTouched|justTouched") ? down && (i.getArguments().length == 0 || i.getArgument(0).equals(0))
                    : n.startsWith("getX") ? tx : n.startsWith("getY") ? ty : RETURNS_DEFAULTS.answer(i);
        });
        game.create();
    }

    /** Opens level l of pack p (from 0) as the level screen does. */
    public Level open(int p, int l) {
        Settings.currentPack = p;
        Settings.currentLevel = l;
        game.setScreen(screen = new GameScreen(game));
        return get(screen, "level");
    }

    /** One frame with the finger down at screen point (x, y), or lifted there. */
    public void frame(boolean d, int x, int y) {
        down = d;
        tx = x;
        ty = y;
        game.render();
    }

    public void tap(int x, int y) {
        frame(true, x, y);
        frame(false, x, y);
    }

    /** Up to max frames, a tap on the go button every n-th (none for 0), until the complete window shows; returns the frames run. */
    public int pedal(int max, int n) {
        int f = 0;
        // Reads GameScreen's private finished flag before every frame; the returned count lets
        // callers check that the finish came early.
        for (; f < max && !(Boolean) get(screen, "finished"); f++)
            frame(n > 0 && f % n == 0, 20, 460);
        return f;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses, and a
            // missing field fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the named private field, as get reads one. */
    public static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
