/*
 * Sets up the shared libGDX globals for tests. start works once per JVM, keyed on Gdx.app, and
 * installs the mocked GL and Graphics after the headless application is built, so they replace
 * whatever its constructor set. With the loop off, work posted to the application waits until a
 * test calls runPosted.
 */
package com.sytera;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;
import java.io.File;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

/**
 * Starts libGDX once per test JVM with no render loop (tests drive frames themselves), a mocked GL,
 * so sheets, sprite batches and shaders can be built, and an 800x480 screen at 60 frames a second.
 */
public final class HeadlessGdx {

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        // A second call returns at once, so every test class can call start; synchronized keeps
        // two threads from each creating an application.
        if (Gdx.app instanceof HeadlessApplication) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        // Headless preferences live under the home folder: a folder of this run's, removed at exit.
        String prefs = ".bmxstunts-test-prefs-" + ProcessHandle.current().pid() + "/";
        config.preferencesDirectory = prefs;
        Runtime.getRuntime().addShutdownHook(new Thread(
                () -> new FileHandle(new File(System.getProperty("user.home"), prefs)).deleteDirectory()));
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // stubOnly tells Mockito not to record invocations, so memory does not grow as many frames
        // call into GL.
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Nonzero handles let buffer, shader and program creation succeed; unstubbed GL calls
        // return 0.
        when(gl.glGenBuffer()).thenReturn(1);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Every shader status query reports 1, so compile checks pass.
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Program queries report 1 only for GL_LINK_STATUS and 0 for any other query, such as
        // attribute or uniform counts, so linking succeeds with nothing to enumerate.
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, (int) inv.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(800);
        when(graphics.getHeight()).thenReturn(480);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        when(graphics.getGL20()).thenReturn(gl);
        Gdx.graphics = graphics;
    }

    /** Runs what the game posted to the render thread. */
    public static void runPosted() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
    }
}
