/*
 * Shows the level grid for the current pack over a background, with the banner advert at the
 * bottom centre and a back arrow in the bottom-left corner. Each frame, update polls the touch:
 * while held, it saves the unprojected position, and on the first untouched frame it tests that
 * last position against the arrow and every level button. Leaving goes back to PackScreen, from
 * both the arrow and the back key.
 */
package com.sytera.levelselect;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.bmx.packselect.PackScreen;
import com.sytera.bmx.savedata.SaveData;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.sytera.core.BannerControl;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class LevelScreen extends AVScreen {
    private SpriteBatch batcher;
    private ArrayList<LevelBtn> levelBtns;
    private Entity buttons;
    private Vector3 touchPoint;
    private boolean touching = false;
    private AVSprite backBtn;
    private boolean removedLoader = false;
    public LevelScreen(AVGame game) {
        super(game);


        m_Game.getBase().getBannerManager().showAdvert();
        m_Game.getBase()
                .getBannerManager()
                .moveAdvertVertically(BannerControl.Gravity_Vertical.BASE);
        m_Game.getBase()
                .getBannerManager()
                .moveAdvertHorizontally(BannerControl.Gravity_Horizontal.CENTER);


        this.buttons = new Entity();

        this.levelBtns = new ArrayList<LevelBtn>();

        AVSprite window = new AVSprite(Assets.controls.getTextureRegion("pause window"));
        // Centred horizontally, with the window's top edge 10 units below half the screen height.
        window.setPosition(-window.getWidth() / 2,
                BMXGame.getScreenHeight() / 2 - 10 - window.getHeight());
        buttons.addChild(window);


        touchPoint = new Vector3();

        batcher = new SpriteBatch(20);

        m_Renderer = new BackgroundRenderer(Assets.titleScreen.getTextureRegion("back"));

        int rows = 3;
        // Pack 2 gets 2 rows of 5 buttons, levels 1 to 10. Other packs get 3 rows, levels 1 to 15,
        // numbered i*5+j+1.
        if (Settings.currentPack == 2) {
            rows = 2;
        }

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < 5; j++) {
                LevelBtn btn = new LevelBtn(i * 5 + j + 1, Assets.font,
                        SaveData.getInstance().getLevel(Settings.currentPack, i * 5 + j + 1));
                // Column x is j*1.3w - 2.6w, so column 2 sits at 0 and the five columns are
                // centred.
                float offset = (-btn.getWidth() * 2) * 1.3f;
                // The top row starts 45 units plus one row step up, and each later row is 1.2
                // heights lower. Pack 2 drops the 45 because it has one row fewer.
                float yoffset = 45 + (btn.getHeight() * 1.2f);
                if (Settings.currentPack == 2) {
                    yoffset = (btn.getHeight() * 1.2f);
                }


                btn.setPosition((j * btn.getWidth() * 1.3f) + offset, yoffset
                        - (i * (btn.getHeight() * 1.2f)));
                buttons.addChild(btn);
                levelBtns.add(btn);
            }
        }

        backBtn = new AVSprite(Assets.titleScreen.getTextureRegion("arrow"));
        backBtn.setPosition(-BMXGame.getScreenWidth() / 2 + 5,
                -BMXGame.getScreenHeight() / 2 + 5);

        buttons.addChild(backBtn);

        m_Scene.addChild(buttons);
        m_Scene.addChild(backBtn);


    }

    @Override
    public void update(float deltaTime) {

        if (Gdx.input.isTouched()) {

            touching = true;
            // Keeps overwriting the same vector, so on release it still holds the last held
            // position, in scene coordinates.
            m_Renderer.unproject(touchPoint
                    .set(Gdx.input.getX(),
                            Gdx.input.getY(), 0));
        } else {

            if (touching) {
                touching = false;

                // Only the arrow's right and top edges are tested. The arrow sits in the
                // bottom-left corner, so any release below and left of its far corner counts.
                if (touchPoint.x < backBtn.getX() + backBtn.getWidth()
                        && touchPoint.y < backBtn.getY() + backBtn.getHeight()) {
                    if (Settings.soundEnabled) {
                        AVSound.getSoundPlayer().playSound(AVSound.click);
                    }
                    m_Game.setScreen(new PackScreen(m_Game));
                }

                // Every button is tested. A locked button's onClick does nothing, and an unlocked
                // one switches to the game.
                for (int i = 0; i < levelBtns.size(); i++) {
                    if (levelBtns.get(i).contains((int) touchPoint.x, (int) touchPoint.y)) {
                        levelBtns.get(i).onClick(m_Game);
                    }
                }

            }
        }

    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        batcher.dispose();
    }


    @Override
    public void backPressed() {
        m_Game.setScreen(new PackScreen(m_Game));

    }

    @Override
    public void present(float deltaTime) {
        super.present(deltaTime);
        // Flips once on the first present; nothing else reads the flag.
        if (!removedLoader) {
            removedLoader = true;
        }
    }
}
