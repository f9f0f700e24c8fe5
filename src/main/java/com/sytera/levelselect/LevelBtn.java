/*
 * A level-select tile for one level number. A locked level shows only a lock sprite. An unlocked
 * one shows its background, four medal slots and the level number. Its own contains hit test and
 * onClick are driven by the level screen, which starts the game for unlocked levels.
 */
package com.sytera.levelselect;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.Settings;
import com.sytera.bmx.game.GameScreen;
import com.sytera.bmx.savedata.LevelData;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.text.AVFont;
import com.sytera.scene.text.AVTextObject;

public class LevelBtn extends Entity {
    private AVSprite back;
    private boolean locked = false;
    private int level;

    public LevelBtn(int level, AVFont font, LevelData data) {
        this.level = level;

        // Lock state is fixed at construction, and data is read only for unlocked levels.
        if (!Settings.unlockedLevel(level)) {
            back = new AVSprite(Assets.titleScreen.getTextureRegion("locked"));
            // Centring the background on the entity's origin lets contains measure half a width
            // and height each way.
            back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);
            this.addChild(back);

            locked = true;
        } else {
            locked = false;
            back = new AVSprite(Assets.titleScreen.getTextureRegion("levelBtn"));
            back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);
            this.addChild(back);


            // The four slots at y -40, from right to left, show the time, collect, score and
            // no-bail medals, each with a no-medal sprite when not earned.
            if (data.timeAch) {
                AVSprite ach4 = new AVSprite(Assets.titleScreen.getTextureRegion("medal"));
                ach4.setPosition(12, -40);
                this.addChild(ach4);
            } else {
                AVSprite ach4 = new AVSprite(Assets.titleScreen.getTextureRegion("no medal"));
                ach4.setPosition(12, -40);
                this.addChild(ach4);
            }

            if (data.collectAch) {
                AVSprite ach3 = new AVSprite(Assets.titleScreen.getTextureRegion("collect"));
                ach3.setPosition(-4, -40);
                this.addChild(ach3);
            } else {
                AVSprite ach3 = new AVSprite(Assets.titleScreen.getTextureRegion("no medal"));
                ach3.setPosition(-4, -40);
                this.addChild(ach3);
            }

            if (data.scoreAch) {
                AVSprite ach2 = new AVSprite(Assets.titleScreen.getTextureRegion("score"));
                ach2.setPosition(-23, -40);
                this.addChild(ach2);
            } else {
                AVSprite ach2 = new AVSprite(Assets.titleScreen.getTextureRegion("no medal"));
                ach2.setPosition(-23, -40);
                this.addChild(ach2);
            }

            if (data.noBailAch) {
                AVSprite ach1 = new AVSprite(Assets.titleScreen.getTextureRegion("no bail"));
                ach1.setPosition(-39, -40);
                this.addChild(ach1);
            } else {
                AVSprite ach1 = new AVSprite(Assets.titleScreen.getTextureRegion("no medal"));
                ach1.setPosition(-39, -40);
                this.addChild(ach1);
            }

            AVTextObject text = new AVTextObject(Assets.font, "" + level);
            text.setPosition(-text.getWidth() / 2, 10);
            this.addChild(text);
        }
    }

    /**
     * Takes ints, so this is a separate overload, not an override of Entity.contains. It builds a
     * box in the parent's coordinates; both axes are scaled by parent.scaleX. For example, with
     * the parent at (0,0), scale 1, x = 100 and a 80-wide background, the range is 60 to 140, with
     * the edges themselves excluded.
     */
    public boolean contains(int px, int py) {

        float left = parent.getX() + (x - (back.getWidth() / 2))
                * parent.scaleX;
        float right = parent.getX() + (x + (back.getWidth() / 2))
                * parent.scaleX;
        float top = parent.getY() + (y + (back.getHeight() / 2))
                * parent.scaleX;
        float base = parent.getY() + (y - (back.getHeight() / 2))
                * parent.scaleX;
        return px > left && px < right && py > base && py < top;

    }

    /**
     * Returns true only when the game screen was opened.
     */
    public boolean onClick(AVGame game) {
        if (!locked) {
            if (Settings.soundEnabled) {
                AVSound.getSoundPlayer().playSound(AVSound.click);
            }

            // The chosen level is stored before the GameScreen is constructed.
            Settings.currentLevel = level;
            game.setScreen(new GameScreen(game));

            return true;
        }
        return false;
    }

    @Override
    public float getWidth() {
        // Size comes from the background sprite, so the grid layout and hit test use the lock or
        // level-button image.
        return back.getWidth();
    }

    @Override
    public float getHeight() {
        return back.getHeight();
    }

}
