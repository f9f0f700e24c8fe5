/*
 * A start countdown run as a state machine that update advances from START to DONE: a pause, a
 * shrinking and fading "ready" sprite, another pause, a brief "go" sprite, and then the entity
 * hides itself. canGo reports whether play may begin, and reset rewinds the sequence for a new
 * run.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.Settings;
import com.sytera.core.AVGame;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class ReadyGo extends Entity {

    private AVSprite ready;
    private AVSprite go;

    private double waitTime = 0;

    private State state;

    public ReadyGo() {
        ready = new AVSprite(Assets.titleScreen.getTextureRegion("ready"));
        ready.setScaleCenter(ready.getWidth() / 2, ready.getHeight() / 2);
        ready.setPosition(-ready.getWidth() / 2, -ready.getHeight() / 2);

        go = new AVSprite(Assets.titleScreen.getTextureRegion("go"));
        go.setPosition(-go.getWidth() / 2, -go.getHeight() / 2);

        state = State.START;
    }

    /**
     * True from the moment "go" appears, not only after the sequence finishes.
     */
    public boolean canGo() {
        if (state == State.GO || state == State.DONE)
            return true;
        return false;
    }

    /**
     * Scale and alpha are restored because READY leaves them near zero, and both sprites are
     * detached so the later addChild calls do not attach them twice.
     */
    public void reset() {
        state = State.START;
        waitTime = 0;
        ready.setScale(1, 1);
        ready.setAlpha(1);
        removeChild(ready);
        removeChild(go);
        visible = true;
    }

    public void update(float deltaTime, AVGame game) {

        if (state == State.START) {

            // waitTime is zeroed at each transition, so every timed phase measures only its own
            // duration.
            waitTime += deltaTime;
            if (waitTime > 0.3) {
                waitTime = 0;
                addChild(ready);
                state = State.READY;
                if (Settings.soundEnabled) {
                    AVSound.getSoundPlayer().playSound(AVSound.ready);
                }
            }

        } else if (state == State.READY) {
            // Both axes take the X scale, keeping the shrink uniform; at 1.3 per second the scale
            // falls from 1 to 0.5 in about 0.38 s.
            ready.setScale(ready.getScaleX() - deltaTime * 1.3f,
                    (ready.getScaleX() - 1.3f * deltaTime));

            if (ready.getScaleX() < 0.5f) {
                // Alpha is twice the scale, fading from 1 at scale 0.5 towards 0; WAIT follows
                // once the scale drops under 0.01, about 0.76 s after READY began.
                ready.setAlpha(ready.getScaleX() * 2);

                if (ready.getScaleX() < 0.01)
                    state = State.WAIT;
            }
        } else if (state == State.WAIT) {
            waitTime += deltaTime;
            if (waitTime > 0.3) {
                waitTime = 0;
                addChild(go);
                state = State.GO;

                if (Settings.soundEnabled) {

                }
            }

        } else if (state == State.GO) {
            waitTime += deltaTime;
            if (waitTime > 0.4) {
                waitTime = 0;
                removeChild(go);
                state = State.DONE;
                visible = false;
            }
        }

    }

    private enum State {
        START, READY, WAIT, GO, DONE
    }
}
