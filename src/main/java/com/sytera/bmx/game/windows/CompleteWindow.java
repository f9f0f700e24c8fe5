/*
 * Builds the level-complete panel as a scene entity, placing every sprite relative to the entity's
 * origin and lifting the layout above the advert banner height. The panel holds a backing window,
 * an achievement panel, a title, a pulsing bike-change sprite, and three buttons, each with a
 * hidden pressed twin at the same spot. The set*Pressed methods swap each pair's visibility, and
 * clearBtns resets all three pairs. Four medal setters create their sprite on the first true and
 * attach or detach it on later calls, all on the MEDAL_POS row that the constructor computes.
 * update must run each frame to drive the pulse.
 */
package com.sytera.bmx.game.windows;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.badlogic.gdx.Gdx;

public class CompleteWindow extends Entity
{

    private final AVSprite levelBtn;
    private final AVSprite retryBtn;
    private final AVSprite nextBtn;

    private final AVSprite levelBtnPressed;
    private final AVSprite retryBtnPressed;
    private final AVSprite nextBtnPressed;
    private final AVSprite achWindow;
    private final AVSprite title;
    /**
     * Base x for the medal row: no-bail sits at -190, score at -90 and time at 110, while collects
     * uses its own literal 10.
     */
    private static final int MEDAL_OFFSET = -190;
    /**
     * The -35 start value is overwritten in the constructor, so every medal setter sees
     * achWindow's y plus 25.
     */
    private float MEDAL_POS = -35;
    private final AVSprite window = new AVSprite(Assets.controls.getTextureRegion("pause window"));
    private AVSprite score;
    private AVSprite collects;
    private int currentAd;
    private AVSprite bails;
    private AVSprite timeMedal;
    /**
     * Phase for the change-bike pulse, advanced by three times the frame delta.
     */
    private double time = 0;

    private final AVSprite changeBike;

    public CompleteWindow(AVGame game)
    {


        // Puts the window's bottom 10 units below the advert height, measured up from the screen's
        // bottom edge. For example, a screen height of 480 and an advert height of 50 give -240 +
        // 50 - 10 = -200.
        window.setPosition(-window.getWidth() / 2, -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() - 10);
        addChild(window);

        levelBtn = new AVSprite(Assets.controls.getTextureRegion("levelBtn"));
        retryBtn = new AVSprite(Assets.controls.getTextureRegion("retryBtn"));
        nextBtn = new AVSprite(Assets.controls.getTextureRegion("next"));

        levelBtnPressed = new AVSprite(Assets.controls.getTextureRegion("levelBtnPressed"));
        retryBtnPressed = new AVSprite(Assets.controls.getTextureRegion("retryBtnPressed"));
        nextBtnPressed = new AVSprite(Assets.controls.getTextureRegion("nextPressed"));

        achWindow = new AVSprite(Assets.controls.getTextureRegion("achWindow"));

        // All three buttons rest 2 units above the advert height. Retry starts 1.3 of its width
        // left of centre, level is centred on x = 0, and next starts 0.3 of its width right of
        // centre.
        retryBtn.setPosition(-retryBtn.getWidth() * 1.3f, -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);
        levelBtn.setPosition(-(levelBtn.getWidth() / 2), -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);
        nextBtn.setPosition((nextBtn.getWidth() * 0.3f), -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);

        // The pressed twins are placed with the unpressed sprites' widths, so each pair lands on
        // identical coordinates even if the pressed texture's width differs.
        retryBtnPressed.setPosition(-retryBtn.getWidth() * 1.3f, -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);
        levelBtnPressed.setPosition(-(levelBtn.getWidth() / 2), -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);
        nextBtnPressed.setPosition((nextBtn.getWidth() * 0.3f), -BMXGame.getScreenHeight() / 2 + game.getBase().getBannerManager().getAdvertHeight() + 2);

        // Pressed twins start hidden, and only the set*Pressed methods or clearBtns change them.
        retryBtnPressed.visible = false;
        levelBtnPressed.visible = false;
        nextBtnPressed.visible = false;

        // Centres the achievement panel both horizontally and vertically on the window.
        achWindow.setPosition(-achWindow.getWidth() / 2, window.getY() + (window.getHeight() / 2) - (achWindow.getHeight() / 2));

        addChild(levelBtn);
        addChild(nextBtn);
        addChild(retryBtn);
        addChild(achWindow);

        addChild(levelBtnPressed);
        addChild(nextBtnPressed);
        addChild(retryBtnPressed);


        title = new AVSprite(Assets.controls.getTextureRegion("level complete"));
        // The title's top edge sits 15 units below the window's top edge.
        title.setPosition(-title.getWidth() / 2, window.getY() + window.getHeight() - title.getHeight() - 15);
        addChild(title);

        // Must come after achWindow is positioned, because the medal row is derived from its final
        // y.
        MEDAL_POS = achWindow.getY() + 25;


        changeBike = new AVSprite(Assets.pack1Textures.getTextureRegion("change_bike__0001_Layer-1"));
        addChild(changeBike);

        // The x is the midpoint between the window's and the achievement panel's left edges, minus
        // half the sprite width. The y centres the sprite on the panel vertically. The int casts
        // truncate both values to whole units.
        changeBike.setPosition((int) (((window.getX() + (achWindow.getX())) / 2.0f) - (changeBike.getWidth() / 2.0f)), (int) (achWindow.getY() + (achWindow.getHeight() / 2.0f) - (changeBike.getHeight() / 2.0f)));



    }

    public AVSprite getLevelBtn()
    {
        return levelBtn;
    }

    public AVSprite getRetryBtn()
    {
        return retryBtn;
    }

    public AVSprite getNextBtn()
    {
        return nextBtn;
    }

    /**
     * Sets alpha to |cos(time)| * 0.5 + 0.5, which stays between 0.5 and 1. For example, time 0
     * gives 1 and time π/2 gives 0.5, and since |cos| repeats every π, one pulse lasts about π/3 ≈
     * 1.05 seconds.
     */
    public void update(float dt)
    {

        time += dt * 3;

        changeBike.setAlpha((float) ((Math.abs(Math.cos(time)) * 0.5) + 0.5));

    }

    /**
     * Returns true only when the point lies strictly inside the button's rectangle, with edges
     * excluded. The entity offset x, y is multiplied by scaleX and scaleY, but the button's own
     * position and size are used unscaled. The point must be in the same space as these sprite
     * coordinates. For example, with x = 400, scale 1, a button x of -50 and a width of 100,
     * screenX must fall between 350 and 450.
     */
    public boolean inBtnArea(AVSprite btn, int screenX, int screenY)
    {
        if (screenX > btn.getX() + x * scaleX && screenX < btn.getWidth() + btn.getX() + x * scaleX && screenY < btn.getY() + btn.getHeight() + y * scaleY && screenY > btn.getY() + y * scaleY)
        {
            return true;
        }
        return false;
    }

    public void setTargetMet(boolean targetMet)
    {


        // The sprite is built on the first true only; a later true re-attaches it if a false
        // detached it, so repeated true calls add nothing.
        if (targetMet)
        {
            if (score == null)
            {
                score = new AVSprite(Assets.controls.getTextureRegion("score"));
                score.setPosition(MEDAL_OFFSET + 100, MEDAL_POS);
                addChild(score);
            }
            else if (score.getParent() == null)
            {
                addChild(score);
            }
        }
        else
        {
            // A false call detaches the sprite only while this window is its parent, and leaves
            // the field set so a later true can re-attach the same sprite.
            if (score != null)
            {
                if (score.getParent() != null)
                {
                    if (score.getParent() == this)
                        removeChild(score);
                }
            }
        }


    }

    /**
     * Follows the same create, attach and detach pattern as setTargetMet, using the no-bail sprite
     * at x = MEDAL_OFFSET.
     */
    public void setNoBails(boolean noBailsMet)
    {


        if (noBailsMet)
        {
            if (bails == null)
            {

                bails = new AVSprite(Assets.controls.getTextureRegion("no bail"));
                bails.setPosition(MEDAL_OFFSET, MEDAL_POS);
                addChild(bails);

            }
            else if (bails.getParent() == null)
            {
                addChild(bails);
            }
        }
        else
        {
            if (bails != null)
            {
                if (bails.getParent() != null)
                {
                    if (bails.getParent() == this)
                        removeChild(bails);
                }
            }
        }


    }

    /**
     * Follows the same pattern for the collectables medal, whose x of 10 does not depend on
     * MEDAL_OFFSET.
     */
    public void setCollectables(boolean collected)
    {


        if (collected)
        {

            if (collects == null)
            {

                collects = new AVSprite(Assets.controls.getTextureRegion("collect"));
                collects.setPosition(10, MEDAL_POS);
                addChild(collects);

            }
            else if (collects.getParent() == null)
            {
                addChild(collects);
            }
        }
        else
        {
            if (collects != null)
            {
                if (collects.getParent() != null)
                {
                    if (collects.getParent() == this)
                        removeChild(collects);
                }
            }
        }


    }

    /**
     * Exactly one sprite of the pair stays visible, so the normal and pressed images never show
     * together.
     */
    public void setNextPressed(boolean inBtnArea)
    {
        nextBtn.visible = !inBtnArea;
        nextBtnPressed.visible = inBtnArea;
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

    /**
     * Restores all three pairs to their initial state: normal sprite shown, pressed twin hidden.
     */
    public void clearBtns()
    {
        nextBtn.visible = true;
        nextBtnPressed.visible = false;
        retryBtn.visible = true;
        retryBtnPressed.visible = false;
        levelBtn.visible = true;
        levelBtnPressed.visible = false;
    }

    public AVSprite getBikeSelect()
    {
        return changeBike;
    }

    /**
     * Logs every call, then creates, re-attaches or detaches the time medal at x = MEDAL_OFFSET +
     * 300 = 110, following the same rules as the other medal setters.
     */
    public void setTimeMet(boolean timeMet)
    {
        Gdx.app.log("CompleteWIndow", "setTimeMet " + timeMet);

        if (timeMet)
        {
            if (timeMedal == null)
            {
                Gdx.app.log("CompleteWIndow", "here");
                timeMedal = new AVSprite(Assets.controls.getTextureRegion("medal"));
                timeMedal.setPosition(MEDAL_OFFSET + 300, MEDAL_POS);
                addChild(timeMedal);
            }
            else if (timeMedal.getParent() == null)
            {
                addChild(timeMedal);
            }
        }
        else
        {
            if (timeMedal != null)
            {
                if (timeMedal.getParent() != null)
                {
                    if (timeMedal.getParent() == this)
                    {
                        Gdx.app.log("CompleteWIndow", "err");
                        removeChild(timeMedal);
                    }
                }
            }
        }
    }
}
