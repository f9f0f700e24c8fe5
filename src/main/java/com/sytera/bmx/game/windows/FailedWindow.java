/*
 * Builds the game-over panel with the same window and achievement-panel layout as the
 * level-complete window. It adds level and retry buttons, each with a hidden pressed twin, and a
 * sound toggle drawn as two overlapping sprites, one shown according to Settings.soundEnabled.
 * setAchievements adds a medal sprite for each earned flag in a LevelData. Medals are only added
 * here, never removed. The buttons are public fields, so callers can pass them straight to
 * inBtnArea and the pressed setters.
 */
package com.sytera.bmx.game.windows;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.bmx.savedata.LevelData;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class FailedWindow extends Entity
{

    public AVSprite levelBtn;
    public AVSprite retryBtn;
    public AVSprite muteBtn;
    public AVSprite muteBtn2;
    public AVSprite levelBtnPressed;
    public AVSprite retryBtnPressed;
    private AVSprite achWindow;
    private AVSprite title;
    /**
     * The medal row is centred on the panel, with no-bail centred at x = -140, score at 0 and
     * collect at +140.
     */
    private static final int MEDAL_OFFSET = 140;
    private float MEDAL_POS = -35;


    public FailedWindow(AVGame game)
    {


        AVSprite window = new AVSprite(Assets.controls.getTextureRegion("pause window"));
        window.setPosition(-window.getWidth() / 2, -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() - 10);
        addChild(window);
        levelBtn = new AVSprite(Assets.controls.getTextureRegion("levelBtn"));
        levelBtnPressed = new AVSprite(Assets.controls.getTextureRegion("levelBtnPressed"));

        muteBtn = new AVSprite(Assets.controls.getTextureRegion("muteBtn"));
        muteBtn2 = new AVSprite(Assets.controls.getTextureRegion("muteBtn2"));

        retryBtn = new AVSprite(Assets.controls.getTextureRegion("retryBtn"));
        retryBtnPressed = new AVSprite(Assets.controls.getTextureRegion("retryBtnPressed"));
        achWindow = new AVSprite(Assets.controls.getTextureRegion("achWindow"));

        // Centres the level button 100 units left of the origin and retry 100 units right. Each
        // pressed twin is placed using its own width.
        levelBtn.setPosition(-100 - (levelBtn.getWidth() / 2), -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);
        levelBtnPressed.setPosition(-100 - (levelBtnPressed.getWidth() / 2), -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);

        retryBtn.setPosition(100 - retryBtn.getWidth() / 2, -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);
        retryBtnPressed.setPosition(100 - retryBtnPressed.getWidth() / 2, -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);

        achWindow.setPosition(-achWindow.getWidth() / 2, window.getY() + (window.getHeight() / 2) - (achWindow.getHeight() / 2));

        levelBtnPressed.visible = false;
        retryBtnPressed.visible = false;

        // Both sound sprites share the fixed spot 290, 140, and only one of them is visible at a
        // time.
        muteBtn.setPosition(290, 140);
        muteBtn2.setPosition(290, 140);
        muteBtn.visible = Settings.soundEnabled;
        muteBtn2.visible = !Settings.soundEnabled;

        addChild(levelBtn);
        addChild(levelBtnPressed);
        addChild(muteBtn);
        addChild(muteBtn2);
        addChild(retryBtn);
        addChild(retryBtnPressed);

        addChild(achWindow);


        title = new AVSprite(Assets.controls.getTextureRegion("game over"));
        title.setPosition(-title.getWidth() / 2, window.getY() + window.getHeight() - title.getHeight() - 15);
        addChild(title);

        MEDAL_POS = achWindow.getY() + 25;

    }

    /**
     * These stay null until setAchievements creates them, which makes repeat calls with the same
     * flags add nothing.
     */
    private AVSprite collect = null;
    private AVSprite target = null;
    private AVSprite noBails = null;

    public void setAchievements(LevelData ach)
    {


        // A flag that is false on a later call leaves any existing medal in place.
        if (ach.noBailAch && noBails == null)
        {
            noBails = new AVSprite(Assets.controls.getTextureRegion("no bail"));
            addChild(noBails);
            // Positioned after being added because the x depends on the sprite's own width.
            noBails.setPosition(-MEDAL_OFFSET - (noBails.getWidth() / 2), MEDAL_POS);
        }
        if (ach.scoreAch && target == null)
        {
            target = new AVSprite(Assets.controls.getTextureRegion("score"));
            addChild(target);
            target.setPosition(-(target.getWidth() / 2), MEDAL_POS);
        }
        if (ach.collectAch && collect == null)
        {
            collect = new AVSprite(Assets.controls.getTextureRegion("collect"));
            addChild(collect);
            collect.setPosition(MEDAL_OFFSET - (collect.getWidth() / 2), MEDAL_POS);
        }
    }

    public void clearBtns()
    {
        retryBtn.visible = true;
        retryBtnPressed.visible = false;
        levelBtn.visible = true;
        levelBtnPressed.visible = false;
    }

    /**
     * Uses the same strict-inside test as the level-complete window: the entity offset is scaled,
     * while the button rectangle is not.
     */
    public boolean inBtnArea(AVSprite btn, int screenX, int screenY)
    {
        if (screenX > btn.getX() + x * scaleX && screenX < btn.getWidth() + btn.getX() + x * scaleX && screenY < btn.getY() + btn.getHeight() + y * scaleY && screenY > btn.getY() + y * scaleY)
        {
            return true;
        }
        return false;
    }

    /**
     * Only swaps which sprite is visible, and does not write Settings.soundEnabled.
     */
    public void toggleMuteBtn(boolean soundEnabled)
    {
        muteBtn.visible = soundEnabled;
        muteBtn2.visible = !soundEnabled;
    }

    public void setRetryPressed(boolean inBtnArea)
    {
        retryBtn.visible = !inBtnArea;
        retryBtnPressed.visible = inBtnArea;

    }

    public void setLevelPressed(boolean inBtnArea)
    {
        levelBtn.visible = !inBtnArea;
        levelBtnPressed.visible = inBtnArea;

    }

}
