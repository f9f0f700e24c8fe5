/*
 * Builds the pause overlay as a tree of sprites placed relative to this entity's origin: a backing
 * window, a title, three action buttons each paired with a hidden pressed twin, a two-state mute
 * button, and a row of four medal slots chosen from the level's saved achievement flags. Input
 * code passes a touch point to the in*Area hit tests. It then uses the set*Pressed methods to swap
 * button art while a button is held, and clearBtns to restore it. setAchievements can be called
 * later to add medal sprites for achievements earned after construction.
 */
package com.sytera.bmx.game.windows;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.bmx.savedata.LevelData;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class PauseWindow extends Entity {

    private final AVSprite resumeBtn;
    private final AVSprite levelBtn;
    private final AVSprite muteBtn;
    /**
     * Alternate mute sprite shown when sound is off. It shares muteBtn's position, so one hit test
     * covers both states.
     */
    private final AVSprite muteBtn2;
    private final AVSprite retryBtn;
    /**
     * Each pressed twin sits exactly on its normal button and starts hidden; only visibility is
     * swapped, never position.
     */
    private final AVSprite resumeBtnPressed;
    private final AVSprite levelBtnPressed;
    private final AVSprite retryBtnPressed;
    private final AVSprite achWindow;
    private final AVSprite title;
    /**
     * Created by setAchievements when needed, and the null check there keeps each from being added
     * more than once.
     */
    private AVSprite collect = null;
    private AVSprite target = null;
    private AVSprite noBails = null;
    private static final float MEDAL_POS = -90;
    /**
     * The buttons' y is 100 units below the medal row's y.
     */
    private static final int MEDAL_OFFSET = -190;

    private final LevelData data;

    public PauseWindow(final LevelData data) {

        this.data = data;
        final AVSprite window = new AVSprite(Assets.controls.getTextureRegion("pause window"));
        // Centres the window horizontally on the entity origin and puts its top edge 80 units
        // below half the screen height. For example, a 480-high screen and a 300-high window give
        // y = 240 - 80 - 300 = -140.
        window.setPosition(-window.getWidth() / 2, BMXGame.getScreenHeight() / 2 - 80 - window.getHeight());
        this.addChild(window);

        levelBtn = new AVSprite(Assets.controls.getTextureRegion("levelBtn"));
        muteBtn = new AVSprite(Assets.controls.getTextureRegion("muteBtn"));
        muteBtn2 = new AVSprite(Assets.controls.getTextureRegion("muteBtn2"));
        resumeBtn = new AVSprite(Assets.controls.getTextureRegion("resumeBtn"));
        retryBtn = new AVSprite(Assets.controls.getTextureRegion("retryBtn"));
        achWindow = new AVSprite(Assets.controls.getTextureRegion("achWindow"));

        resumeBtnPressed = new AVSprite(Assets.controls.getTextureRegion("resumeBtnPressed"));
        levelBtnPressed = new AVSprite(Assets.controls.getTextureRegion("levelBtnPressed"));
        retryBtnPressed = new AVSprite(Assets.controls.getTextureRegion("retryBtnPressed"));

        resumeBtnPressed.visible = false;
        levelBtnPressed.visible = false;
        retryBtnPressed.visible = false;

        // With equal widths w, resume starts at -1.4w, level is centred on 0 (starting at -0.5w),
        // and retry starts at 0.3w; all three share one y.
        resumeBtn.setPosition(-resumeBtn.getWidth() * 1.4f, MEDAL_OFFSET);
        levelBtn.setPosition(-levelBtn.getWidth() / 2, MEDAL_OFFSET);
        retryBtn.setPosition(retryBtn.getWidth() * .3f, MEDAL_OFFSET);

        // The pressed twins are placed using the normal buttons' widths, so they line up even if
        // their own textures differ in size.
        resumeBtnPressed.setPosition(-resumeBtn.getWidth() * 1.4f, MEDAL_OFFSET);
        levelBtnPressed.setPosition(-levelBtn.getWidth() / 2, MEDAL_OFFSET);
        retryBtnPressed.setPosition(retryBtn.getWidth() * .3f, MEDAL_OFFSET);

        muteBtn.setPosition(290, 90);
        muteBtn2.setPosition(290, 90);

        // Only one mute sprite is visible at a time, picked from the current sound setting.
        muteBtn.visible = Settings.soundEnabled;
        muteBtn2.visible = !Settings.soundEnabled;

        achWindow.setPosition(-achWindow.getWidth() / 2, -120);
        this.addChild(levelBtn);
        this.addChild(muteBtn);
        this.addChild(muteBtn2);
        this.addChild(resumeBtn);
        this.addChild(retryBtn);
        this.addChild(achWindow);

        this.addChild(levelBtnPressed);
        this.addChild(resumeBtnPressed);
        this.addChild(retryBtnPressed);

        title = new AVSprite(Assets.controls.getTextureRegion("paused"));
        this.addChild(title);
        // Uses the window's final position so the title sits 15 units below the window's top edge.
        title.setPosition(-title.getWidth() / 2, window.getY() + window.getHeight() - title.getHeight() - 15);

        // Four medal slots sit at x -190, -90, 10 and 110. Each shows its earned image, or the
        // shared no medal image when its flag is false.
        if (data.noBailAch) {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("no bail"));
            this.addChild(s);
            s.setPosition(-190, MEDAL_POS);
        } else {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("no medal"));
            this.addChild(s);
            s.setPosition(-190, MEDAL_POS);
        }
        if (data.scoreAch) {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("score"));
            this.addChild(s);
            s.setPosition(-90, MEDAL_POS);
        } else {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("no medal"));
            this.addChild(s);
            s.setPosition(-90, MEDAL_POS);
        }
        if (data.collectAch) {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("collect"));
            this.addChild(s);
            s.setPosition(10, MEDAL_POS);
        } else {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("no medal"));
            this.addChild(s);
            s.setPosition(10, MEDAL_POS);
        }
        if (data.timeAch) {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("medal"));
            this.addChild(s);
            s.setPosition(110, MEDAL_POS);
        } else {
            AVSprite s = new AVSprite(Assets.controls.getTextureRegion("no medal"));
            this.addChild(s);
            s.setPosition(110, MEDAL_POS);
        }

    }

    /**
     * Compares the touch point against the button's bounds shifted by this entity's position times
     * its scale; the strict comparisons exclude the edges. For example, with this.x = 400, scaleX
     * = 1 and a 100-wide button at x = -140, x must lie strictly between 260 and 360. The button's
     * own width and offset are not scaled.
     */
    public boolean inResumeArea(final int x, final int y) {
        float x1 = resumeBtn.getX() + this.x * this.scaleX;
        float x2 = resumeBtn.getWidth() + resumeBtn.getX() + this.x * this.scaleX;
        float y2 = resumeBtn.getY() + resumeBtn.getHeight() + this.y * this.scaleY;
        float y1 = resumeBtn.getY() + this.y * this.scaleY;

        if (x > x1 && x < x2 && y > y1 && y < y2) {

            return true;
        }
        return false;
    }

    /**
     * Same test as inResumeArea, against the level button.
     */
    public boolean inLevelArea(final int x, final int y) {
        float x1 = levelBtn.getX() + this.x * this.scaleX;
        float x2 = levelBtn.getWidth() + levelBtn.getX() + this.x * this.scaleX;
        float y2 = levelBtn.getY() + levelBtn.getHeight() + this.y * this.scaleY;
        float y1 = levelBtn.getY() + this.y * this.scaleY;

        if (x > x1 && x < x2 && y > y1 && y < y2) {

            return true;
        }
        return false;
    }

    /**
     * Uses muteBtn's bounds even while it is hidden; muteBtn2 sits at the same spot, so the test
     * works in both sound states.
     */
    public boolean inMuteArea(final int x, final int y) {
        float x1 = muteBtn.getX() + this.x * this.scaleX;
        float x2 = muteBtn.getWidth() + muteBtn.getX() + this.x * this.scaleX;
        float y2 = muteBtn.getY() + muteBtn.getHeight() + this.y * this.scaleY;
        float y1 = muteBtn.getY() + this.y * this.scaleY;

        if (x > x1 && x < x2 && y > y1 && y < y2) {

            return true;
        }
        return false;
    }

    /**
     * Same test against the retry button; the bounds come from retryBtn even while retryBtnPressed
     * is the one shown.
     */
    public boolean inRetryArea(final int x, final int y) {
        float x1 = retryBtn.getX() + this.x * this.scaleX;
        float x2 = retryBtn.getWidth() + retryBtn.getX() + this.x * this.scaleX;
        float y2 = retryBtn.getY() + retryBtn.getHeight() + this.y * this.scaleY;
        float y1 = retryBtn.getY() + this.y * this.scaleY;

        if (x > x1 && x < x2 && y > y1 && y < y2) {

            return true;
        }
        return false;
    }

    /**
     * Adds sprites for the no-bail, score and collect flags that are now set, each at its slot on
     * the medal row; the time medal is not handled here. Each field is assigned only once, so
     * repeat calls add nothing for a flag already shown.
     */
    public void setAchievements() {

        if (data.noBailAch && noBails == null) {
            noBails = new AVSprite(Assets.controls.getTextureRegion("no bail"));
            this.addChild(noBails);
            noBails.setPosition(-190, MEDAL_POS);
        }
        if (data.scoreAch && target == null) {
            target = new AVSprite(Assets.controls.getTextureRegion("score"));
            this.addChild(target);
            target.setPosition(-90, MEDAL_POS);
        }
        if (data.collectAch && collect == null) {
            collect = new AVSprite(Assets.controls.getTextureRegion("collect"));
            this.addChild(collect);
            collect.setPosition(10, MEDAL_POS);
        }
    }

    /**
     * Shows exactly one of the pair: the pressed art when pressed is true, the normal art
     * otherwise.
     */
    public void setResumePressed(boolean pressed) {
        resumeBtn.visible = !pressed;
        resumeBtnPressed.visible = pressed;
    }

    public void setLevelPressed(boolean pressed) {
        levelBtn.visible = !pressed;
        levelBtnPressed.visible = pressed;
    }

    public void setRetryPressed(boolean pressed) {
        retryBtn.visible = !pressed;
        retryBtnPressed.visible = pressed;
    }

    /**
     * Restores all three buttons to their unpressed art, whichever one was pressed.
     */
    public void clearBtns() {
        resumeBtn.visible = true;
        resumeBtnPressed.visible = false;
        levelBtn.visible = true;
        levelBtnPressed.visible = false;
        retryBtn.visible = true;
        retryBtnPressed.visible = false;
    }

    /**
     * Passing true shows muteBtn, matching how the constructor maps Settings.soundEnabled to the
     * two sprites.
     */
    public void toggleMuteBtn(final boolean on) {
        muteBtn.visible = on;
        muteBtn2.visible = !on;
    }
}
