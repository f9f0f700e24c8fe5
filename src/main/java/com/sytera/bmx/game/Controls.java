/*
 * The in-game overlay: go and arrow buttons in the two lower corners, a control window holding
 * pause, level label, collectable count, lives and a score wheel, plus a minimap, a bike-select
 * button centred on the bottom edge, and the POW effect. Positions are in screen units measured
 * from the screen centre, and most labels are placed relative to the element before them. The
 * in*Area methods hit-test touches in those same coordinates. update must run each frame to
 * advance POW and the minimap and to float and fade trick texts.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Levels;
import com.sytera.bmx.Settings;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.text.AVTextObject;

import java.util.ArrayList;

public class Controls extends Entity {

    /**
     * True only when advanced controls were requested and basic controls are off in Settings.
     */
    private boolean complex = false;
    private ArrayList<AVTextObject> trickTxt = new ArrayList<AVTextObject>();
    private AVSprite goBtn = new AVSprite(Assets.controls.getTextureRegion("go"));
    private AVSprite arrowBtn;
    private AVSprite pauseBtn;

    private AVTextObject levelTxt;

    private AVSprite collectable;
    private AVTextObject collectTxt;

    private AVSprite head;
    private AVTextObject livesTxt;

    private ScoreCircle wheel;
    private AVTextObject scoreTxt;

    private MiniMap miniMap;
    private AVSprite bikeSelect;

    private POW pow;

    public Controls(AVGame game, Level level, boolean advanced) {

        goBtn.setPosition(-(BMXGame.getScreenWidth() / 2) + 10, -(BMXGame.getScreenHeight() / 2) + 10);

        // The basic-controls setting takes precedence over the advanced argument.
        if (Settings.basicControls == true) {
            arrowBtn = new AVSprite(Assets.controls.getTextureRegion("basic"));
        } else if (advanced == true) {
            arrowBtn = new AVSprite(Assets.controls.getTextureRegion("arrows"));
            complex = true;
        } else {
            arrowBtn = new AVSprite(Assets.controls.getTextureRegion("arrows basic"));
            complex = false;
        }

        arrowBtn.setPosition(BMXGame.getScreenWidth() / 2 - 10 - arrowBtn.getWidth(), -(BMXGame.getScreenHeight() / 2) + 10);

        pauseBtn = new AVSprite(Assets.controls.getTextureRegion("pause"));
        pauseBtn.setPosition(-(BMXGame.getScreenWidth() / 2) + 10,
                (BMXGame.getScreenHeight() / 2) - pauseBtn.getHeight() - 10);

        AVSprite controlWindow = new AVSprite(Assets.controls.getTextureRegion("controlWindow"));
        controlWindow.setPosition(-BMXGame.getScreenWidth() / 2 + 5, (BMXGame.getScreenHeight() / 2) - (controlWindow.getHeight()) - 5);
        // Overrides the earlier pause position, placing the button inside the control window and
        // centred on its height.
        pauseBtn.setPosition(controlWindow.getX() + 5, controlWindow.getY() + controlWindow.getHeight() / 2 - pauseBtn.getHeight() / 2 - 3);

        // The pack number is shown one-based: pack 0, level 3 reads "lvl 1-3".
        levelTxt = new AVTextObject(Assets.font, "lvl " + (Settings.currentPack + 1) + "-" + Settings.currentLevel);
        levelTxt.setPosition(pauseBtn.getX() + pauseBtn.getWidth() - 5, (BMXGame.getScreenHeight() / 2) - 15 - levelTxt.getHeight());

        collectable = new AVSprite(Assets.controls.getTextureRegion("token"));
        collectable.setPosition(levelTxt.getX() + levelTxt.getWidth() + 6, (BMXGame.getScreenHeight() / 2) - collectable.getHeight() - 10);

        collectTxt = new AVTextObject(Assets.font, "0/" + level.getCollectableCount());
        collectTxt.setPosition(collectable.getX() + collectable.getWidth() + 6, (BMXGame.getScreenHeight() / 2) - 15 - collectTxt.getHeight());

        head = new AVSprite(Assets.controls.getTextureRegion("heead"));
        head.setPosition(levelTxt.getX(), levelTxt.getY() - head.getHeight() - 5);

        livesTxt = new AVTextObject(Assets.font, "5");
        livesTxt.setPosition(head.getX() + head.getWidth() + 6, levelTxt.getY() - livesTxt.getHeight() - 10);

        wheel = new ScoreCircle();
        // Each element is placed from the one before it, so a wider lives text pushes the wheel
        // and score to the right.
        wheel.setPosition(livesTxt.getX() + livesTxt.getWidth() + 10, levelTxt.getY() - wheel.getHeight() - 7);

        scoreTxt = new AVTextObject(Assets.font, "0");
        scoreTxt.setPosition(wheel.getX() + wheel.getWidth() + 6, levelTxt.getY() - scoreTxt.getHeight() - 10);

        miniMap = new MiniMap(level);
        miniMap.setPosition(-BMXGame.getScreenWidth() / 2 + 25, BMXGame.getScreenHeight() / 2 - (115));

        bikeSelect = new AVSprite(Assets.controls.getTextureRegion("change bike"));
        bikeSelect.setPosition(-bikeSelect.getWidth() / 2, -BMXGame.getScreenHeight() / 2);

        addChild(controlWindow);
        addChild(goBtn);
        addChild(arrowBtn);
        addChild(pauseBtn);

        addChild(levelTxt);
        addChild(collectable);
        addChild(collectTxt);
        addChild(head);
        addChild(livesTxt);
        addChild(wheel);
        addChild(scoreTxt);
        addChild(miniMap);
        addChild(bikeSelect);

        if (Settings.showControls == false) {
            // Hidden buttons still respond, because the area tests use positions, not visibility.
            goBtn.visible = false;
            arrowBtn.visible = false;
        }

        pow = new POW();
        addChild(pow);

    }

    public boolean getUsingComplexControls() {
        return complex;
    }

    public void startPOW() {
        pow.start();
    }

    public void endPOW() {
        pow.end();
    }

    public void update(float deltaTime) {
        pow.update(deltaTime);
        miniMap.update();

        // Each trick text rises 80 units per second. Above y 50 it loses alpha at one unit per
        // second, and it is removed once alpha drops below 0 or y passes 100. Text added at y 10
        // reaches 100 after about 1.1 seconds. The index steps back after a removal so the next
        // entry is not skipped.
        for (int i = 0; i < trickTxt.size(); i++) {
            trickTxt.get(i).setPosition(trickTxt.get(i).getX(), trickTxt.get(i).getY() + 80 * deltaTime);
            if (trickTxt.get(i).getY() > 50) {
                trickTxt.get(i).setAlpha(trickTxt.get(i).getAlpha() - deltaTime);

                if (trickTxt.get(i).getAlpha() < 0 || trickTxt.get(i).getY() > 100) {
                    removeChild(trickTxt.get(i));
                    trickTxt.remove(i);
                    i--;
                }

            }
        }

    }

    public void setTrickText(String s) {

        AVTextObject text = new AVTextObject(Assets.font, s);
        // Centred a quarter screen left of centre, then clamped so its left edge stays at least 10
        // units inside the screen.
        text.setPosition(-BMXGame.getScreenWidth() / 4 - text.getWidth() / 2, 10);

        if (text.getX() < -BMXGame.getScreenWidth() / 2 + 10) {
            text.setPosition(-BMXGame.getScreenWidth() / 2 + 10, text.getY());
        }


        addChild(text);
        trickTxt.add(text);
    }

    public void setCollectables(int collected, int total) {
        collectTxt.setText(collected + "/" + total);
    }

    public void setScoreTxt(int score) {
        // The wheel fill is score over target, capped at 1: 750 against a target of 1000 fills
        // 0.75.
        float target = Levels.getTarget();
        float val = score / target;

        if (val > 1) {
            val = 1;
        }

        wheel.setPercentage(val);

        scoreTxt.setText("" + score);
        scoreTxt.setPosition(wheel.getX() + wheel.getWidth() + 10, levelTxt.getY() - (scoreTxt.getHeight() + 10));
    }

    public void setLivesTxt(String s) {
        livesTxt.setText(s);
        livesTxt.setPosition(head.getX() + head.getWidth(), levelTxt.getY() - (livesTxt.getHeight() + 10));
    }

    public boolean inGoArea(int x, int y) {

        // Only upper bounds are checked, so every point left of and below a limit a fifth of the
        // screen beyond the go button counts. On an 800-wide screen that is 160 units past its
        // right edge.
        if (x < goBtn.getX() + goBtn.getWidth() + BMXGame.getScreenWidth() / 5
                && y < goBtn.getY() + goBtn.getHeight() + BMXGame.getScreenHeight() / 5) {
            return true;
        }
        return false;
    }

    public boolean inSelectArea(int px, int py) {

        float left = bikeSelect.getX();
        float right = bikeSelect.getX()+bikeSelect.getWidth();
        float top = bikeSelect.getY() + bikeSelect.getHeight();
        float base = bikeSelect.getY();

        // Strict bounds, so a touch exactly on the button's edge is outside.
        if (px > left && px < right && py > base && py < top) {
            return true;
        }

        return false;

    }

    public boolean inPauseArea(int x, int y) {

        // Any point left of the pause button's right edge and above its bottom counts, covering
        // the whole corner beyond it.
        if (x < pauseBtn.getX() + pauseBtn.getWidth()
                && y > pauseBtn.getY()) {
            return true;
        }
        return false;
    }

    public boolean inArrowArea(int x, int y) {

        // Mirrors the go area on the other side: right of a fifth of the screen before the arrow
        // button, and below a fifth above its top.
        if (x > arrowBtn.getX() - BMXGame.getScreenWidth() / 5
                && y < arrowBtn.getY() + arrowBtn.getHeight() + BMXGame.getScreenHeight() / 5) {
            return true;
        }
        return false;
    }
}
