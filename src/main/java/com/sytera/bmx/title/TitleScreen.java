/*
 * Builds the title, play and settings sprites around the screen centre. Each frame it tracks the
 * touch in scene coordinates and acts on release. The last point seen while the finger was down
 * decides the button, so sliding off a button before lifting cancels it.
 */
package com.sytera.bmx.title;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.bmx.packselect.PackScreen;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.sytera.scene.AVSprite;
import com.sytera.scene.renderer.BackgroundRenderer;
import com.sytera.settings.SettingsScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

/**
 * Title hub: play opens pack selection, settings opens the settings screen. Buttons act on
 * release; back ends the game.
 */
public class TitleScreen extends AVScreen {

    private AVSprite playBtn;
    private AVSprite settingsBtn;
    /**
     * Set when a press starts on this screen and cleared on release, so each release fires at most
     * once.
     */
    private boolean touching = false;
    /**
     * The last touch position in scene units, reused every frame.
     */
    private Vector3 touchPoint = new Vector3();

    public TitleScreen(AVGame game) {
        super(game);

        m_Renderer = new BackgroundRenderer(Assets.titleScreen.getTextureRegion("back"));

        AVSprite title = new AVSprite(Assets.titleScreen.getTextureRegion("title"));
        // The origin is the screen centre, so on a screen 480 high the title's top sits at y 230,
        // 10 units below the top edge.
        title.setPosition(-title.getWidth() / 2, BMXGame.getScreenHeight() / 2 - 10 - title.getHeight());

        playBtn = new AVSprite(Assets.titleScreen.getTextureRegion("play"));
        // Centres play on the origin.
        playBtn.setPosition(-playBtn.getWidth() / 2, -playBtn.getHeight() / 2);

        settingsBtn = new AVSprite(Assets.titleScreen.getTextureRegion("settings"));
        // Settings sits 20 units below play's bottom edge.
        settingsBtn.setPosition(-settingsBtn.getWidth() / 2, playBtn.getY() - 20 - settingsBtn.getHeight());

        m_Scene.addChild(title);
        m_Scene.addChild(playBtn);
        m_Scene.addChild(settingsBtn);
    }

    @Override
    public void update(float deltaTime) {
        // Only a touch that starts on this screen counts, not the tap that skipped the intro.
        if (Gdx.input.justTouched()) {
            touching = true;
        }
        if (Gdx.input.isTouched() || Gdx.input.justTouched()) {
            // Screen pixels go through the renderer's camera so they match the sprites'
            // coordinates.
            m_Renderer.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
        } else if (touching) {
            touching = false;
            if (playBtn.contains(touchPoint.x, touchPoint.y)) {
                click();
                m_Game.setScreen(new PackScreen(m_Game));
            } else if (settingsBtn.contains(touchPoint.x, touchPoint.y)) {
                click();
                m_Game.setScreen(new SettingsScreen(m_Game));
            }
        }
    }

    private void click() {
        // Plays the click only when sound is enabled.
        if (Settings.soundEnabled)
            AVSound.getSoundPlayer().playSound(AVSound.click);
    }

    @Override
    public void backPressed() {
        m_Game.endGame();
    }
}
