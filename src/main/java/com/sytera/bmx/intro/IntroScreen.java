/*
 * Runs a skippable intro as a stage machine. Captions scroll in from the screen edges, two sword
 * slice sprites sweep diagonally upward to wipe away the first two captions, and then an
 * IntroTrick animation plays until it reports finished. update advances only the current stage
 * each frame and moves to the next stage when a position or fade threshold is crossed. A touch at
 * any point, or the trick finishing, disposes the trick and switches to the title screen. All
 * pieces are children of one holder entity drawn by IntroRenderer, with the origin at the screen
 * centre.
 */
package com.sytera.bmx.intro;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.bmx.title.TitleScreen;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.text.AVTextObject;
import com.badlogic.gdx.Gdx;

public class IntroScreen extends AVScreen {

    /**
     * Slice sprites move this many units per second on both axes at once, so they travel
     * diagonally.
     */
    private static final float NINJA_SPEED = 1200f;
    /**
     * Caption scroll speed in units per second.
     */
    private final int TEXT_SPEED = 150;
    private AVTextObject text1;
    private AVTextObject text2;
    private AVTextObject text3;
    private AVTextObject text4;
    private AVSprite slice1;
    private AVSprite slice2;
    private IntroTrick introTrick;
    private Stage stage;
    private Entity holder;

    private enum Stage {
        TEXT1, SLICE1, TEXT2, SLICE2, TEXT3, TEXT4, TRICK
    }

    public IntroScreen(final AVGame game) {
        super(game);

        text1 = new AVTextObject(Assets.srg6Font, "Sammy knows a 1000 ways to kill");
        // Starts with its left edge on the right screen border, two text heights below the top, so
        // it scrolls in from off screen.
        text1.setPosition(
                BMXGame.getScreenWidth() / 2,
                BMXGame.getScreenHeight() / 2 - text1.getHeight() * 2);

        text2 = new AVTextObject(Assets.srg6Font, "he could be behind you right now");
        text2.setPosition(
                BMXGame.getScreenWidth() / 2,
                -BMXGame.getScreenHeight() / 2 + text2.getHeight());

        text3 = new AVTextObject(Assets.srg6Font, "count yourself lucky");
        // text3 starts off the left border by text2's width rather than its own, and it scrolls
        // rightward.
        text3.setPosition(
                -BMXGame.getScreenWidth()/2 - text2.getWidth(),
                BMXGame.getScreenHeight() / 2 - text3.getHeight() * 2);

        text4 = new AVTextObject(Assets.srg6Font, "for today is not killing time");
        text4.setPosition(
                BMXGame.getScreenWidth()/2 ,
                -BMXGame.getScreenHeight() / 2 + text4.getHeight());

        slice1 = new AVSprite(Assets.pack3GroundTextures.getTextureRegion("pose"));
        // Mirrored horizontally about its centre so it faces the opposite way from slice2. Both
        // start below the bottom edge, slice1 at the left and slice2 at the right.
        slice1.setScaleCenter(slice1.getWidth() / 2, slice1.getHeight() / 2);
        slice1.setScale(-1, 1);
        slice1.setPosition(-BMXGame.getScreenWidth() / 2 - slice1.getWidth() / 2, -BMXGame.getScreenHeight() / 2 - slice1.getHeight());

        slice2 = new AVSprite(Assets.pack3GroundTextures.getTextureRegion("pose"));
        slice2.setPosition(BMXGame.getScreenWidth() / 2 + slice2.getWidth() / 2, -BMXGame.getScreenHeight() / 2 - slice2.getHeight());

        introTrick = new IntroTrick();

        holder = new Entity();

        holder.addChild(introTrick);
        holder.addChild(text1);
        holder.addChild(text2);
        holder.addChild(text3);
        holder.addChild(text4);
        holder.addChild(slice1);
        holder.addChild(slice2);

        stage = Stage.TEXT1;

        m_Renderer = new IntroRenderer();

    }

    @Override
    public void update(float delta) {
        // Caps a frame step at 0.05 s, so after a stall a slice moves at most 60 units per axis
        // and a caption at most 7.5.
        if (delta > .05) {
            delta = .05f;
        }
        // While the preloader is showing, nothing advances and touches are ignored.
        if (m_Game.getBase().getNativeControlManager().showingPreloader()) {
            
        } else {
            // A touch skips the rest of the intro; the return stops this frame from going on to
            // use the disposed trick.
            if (Gdx.input.justTouched()) {
                introTrick.dispose();

                testForRate();

                m_Game.setScreen(new TitleScreen(m_Game));
                return;
            }
            if (stage == Stage.TEXT1) {
                // Ends the stage once the caption's right end is 10 units inside the right border.
                // With a 300-wide caption on a 480-wide screen, it starts at x = 240 and stops
                // below x = -70, about 2.07 s later.
                if (text1.getX() + text1.getWidth() < BMXGame.getScreenWidth() / 2 - 10) {
                    stage = Stage.SLICE1;

                    if (Settings.soundEnabled) {
                        AVSound.getSoundPlayer().playSound(AVSound.sword);

                    }
                } else {
                    text1.setPosition(text1.getX() - delta * TEXT_SPEED, text1.getY());
                }
            } else if (stage == Stage.SLICE1) {
                slice1.setPosition(slice1.getX() + delta * NINJA_SPEED, slice1.getY() + delta * NINJA_SPEED);
                if (text1.getAlpha() > 0) {
                    // Fades by 2 alpha per second, clamped so alpha never drops below zero, and
                    // hides the caption once alpha reaches zero.
                    text1.setAlpha(text1.getAlpha() - delta * 2 > 0 ? text1.getAlpha() - delta * 2 : 0);
                } else {
                    text1.visible = false;
                }
                // The stage ends when the slice's bottom edge passes the top of the screen; this
                // hides the caption even if its fade has not finished.
                if (slice1.getY() > BMXGame.getScreenHeight() / 2) {
                    stage = Stage.TEXT2;
                    text1.visible = false;
                }
            } else if (stage == Stage.TEXT2) {
                if (text2.getX() + text2.getWidth() < BMXGame.getScreenWidth() / 2 - 10) {
                    if (Settings.soundEnabled) {
                        AVSound.getSoundPlayer().playSound(AVSound.sword);
                    }
                    stage = Stage.SLICE2;
                } else {
                    text2.setPosition(text2.getX() - delta * TEXT_SPEED, text2.getY());
                }
            } else if (stage == Stage.SLICE2) {
                // Mirrors SLICE1, except that slice2 moves up and to the left.
                slice2.setPosition(slice2.getX() - delta * NINJA_SPEED, slice2.getY() + delta * NINJA_SPEED);
                if (text2.getAlpha() > 0) {
                    text2.setAlpha(text2.getAlpha() - delta * 2 > 0 ? text2.getAlpha() - delta * 2 : 0);
                } else {
                    text2.visible = false;
                }
                if (slice2.getY() > BMXGame.getScreenHeight() / 2) {
                    stage = Stage.TEXT3;
                    text2.visible = false;
                }
            } else if (stage == Stage.TEXT3) {
                // text3 moves right until its midpoint is 10 units past the left border. It keeps
                // moving during TEXT4 until its left edge reaches that line.
                if(text3.getX() + text3.getWidth()/2 > -BMXGame.getScreenWidth()/2 + 10){
                    stage = Stage.TEXT4;
                }else{

                    text3.setPosition(text3.getX() + delta * TEXT_SPEED, text3.getY());

                }
            } else if (stage == Stage.TEXT4) {
                if(text3.getX() < -BMXGame.getScreenWidth()/2 + 10){
                    
                    text3.setPosition(text3.getX() + delta * TEXT_SPEED, text3.getY());
                }
                // Both captions are hidden together once text4 has scrolled fully in.
                if (text4.getX() + text4.getWidth() < BMXGame.getScreenWidth() / 2 - 10) {
                    
                    text4.visible = false;
                    text3.visible = false;
                    stage = Stage.TRICK;
                } else {
                    text4.setPosition(text4.getX() - delta * TEXT_SPEED, text4.getY());
                }
            } else if (stage == Stage.TRICK) {
                if (text3.getAlpha() > 0) {
                    // text4 copies text3's alpha, so the two fade together at 2 per second.
                    text3.setAlpha(text3.getAlpha() - delta * 2);
                    text4.setAlpha(text3.getAlpha());
                } else {
                    text3.visible = false;
                    text4.visible = false;
                }
                // The trick runs only in this stage, driven by the same capped delta.
                introTrick.update(delta);
                if (introTrick.finished) {

                    introTrick.dispose();
                    testForRate();
                    m_Game.setScreen(new TitleScreen(m_Game));
                }
            }

        }
    }

    private void testForRate() {

    }
    
    @Override
    public void present(final float deltaTime) {
        // Draws the whole holder tree, which contains every intro piece.
        m_Renderer.render(holder);
    }
    
    @Override
    public void pause() {
        
    }
    
    @Override
    public void resume() {
        
    }
    
    /**
     * Frees the renderer's SpriteBatch. The cast holds because the constructor installs an
     * IntroRenderer.
     */
    @Override
    public void dispose() {
        ((IntroRenderer) m_Renderer).batch.dispose();
    }
    
    @Override
    public void backPressed() {
        
    }
}
