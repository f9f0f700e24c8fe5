/*
 * A horizontal carousel that lays items out offSet apart, drags its own x to follow the finger,
 * and settles on one item. onAreaTouched records a gesture and, on release, either clicks the
 * centred item or picks a new nearest index. update then follows the finger while touching, or
 * eases x toward -nearest*offSet once released, and dims every item but the centred one. The touch
 * fields written in onAreaTouched are read by update on later frames.
 */
package com.sytera.gdxutils;

import com.sytera.bmx.BMXGame;
import com.sytera.core.AVGame;
import com.sytera.scene.Entity;

import java.util.ArrayList;

public class AVScrollView extends Entity {

    private float startTouchX;
    private float curTouchX;

    private float touchX;
    private float touchY;

    private boolean touching = false;

    private long touchStart;

    private int nearest;

    private ArrayList<AVScrollViewItem> contents;

    private int screenWidth;

    /**
     * Frame counter set by setOverride: while above zero, a drag release does not choose a new
     * nearest item, and update lowers it by one per untouched frame.
     */
    private int override;

    public AVScrollView(int anOffSet, int screenWidth) {
        this.screenWidth = screenWidth;

        contents = new ArrayList<AVScrollViewItem>(0);
        defaultZooms = new ArrayList<Float>(0);

        offSet = anOffSet;

    }

    /**
     * Always true, so the view receives every touch, including touches outside its items.
     */
    @Override
    public boolean contains(float px, float py) {

        return true;
    }

    /**
     * Clamps only from above; a negative value is stored as given.
     */
    public void setNearest(int snearest) {
        if (snearest >= contents.size()) {
            nearest = contents.size() - 1;
        } else {
            nearest = snearest;
        }
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float ttouchX,
                                 float ttouchY, AVGame game) {

        int nearPos = getNearest();

        // The event reaches the centred item only if that item's contains accepts the point.
        if (contents.get(nearPos).contains(ttouchX, ttouchY)) {
            contents.get(nearPos).onAreaTouched(pSceneTouchEvent, ttouchX,
                    ttouchY, game);
        }

        switch (pSceneTouchEvent) {
            case ACTION_DOWN:
                touchX = ttouchX;
                touchY = ttouchY;
                curTouchX = ttouchX;
                // Remembers the view's own x at touch-down; update adds the finger offset to it.
                startTouchX = x;
                touching = true;
                touchStart = System.currentTimeMillis();
                break;
            case ACTION_MOVE:
                curTouchX = ttouchX;
                break;

            case ACTION_UP:
                touching = false;

                long touchEnd = System.currentTimeMillis();
                float hor = (ttouchX - touchX);
                float vert = (ttouchY - touchY);

                float speed = (hor / ((touchEnd - touchStart) / 1000));

                // A release within 30 units of the press in both axes counts as a tap, not a drag.
                if (Math.abs(hor) < 30 && Math.abs(vert) < 30) {

                    int tLoc = (int) ttouchX;

                    float w1 = (contents.get(nearPos).getWidth() / 2f);
                    float w2 = 800f / BMXGame.getScreenWidth();

                    // Half the item's width, scaled by 800 over the screen width and truncated.
                    // For example, a 200-wide item on a 400-wide screen gives 100 * 2 = 200, so a
                    // tap with x strictly between -200 and 200 clicks.
                    float w = (int) (w1 * w2);

                    float left = -w;
                    float right = w;

                    if (tLoc > left && tLoc < right) {
                        // correct button has been pressed

                        contents.get(nearPos).onClick(ttouchX, ttouchY, game);

                    }

                } else {

                    if (override == 0) {

                        // Starts from the item the current x is closest to, as getNearest does,
                        // but without clamping.
                        nearest = -(int) ((x - (offSet / 2)) / offSet);

                        // A fast drag between screenWidth/8 and screenWidth/3 long moves exactly one
                        // item; dragging left advances.
                        if (Math.abs(speed) > screenWidth * 8
                                && Math.abs(hor) < screenWidth / 3
                                && Math.abs(hor) > screenWidth / 8) {
                            // its an intentional right->left or left->right
                            // swipe
                            if (hor < 0) {
                                nearest++;

                            } else if (hor > 0) {
                                nearest--;

                            }

                        } else {
                            // When x lies in the gap past an item's width, steps toward the item
                            // on the side x has moved to.
                            if (!(x % offSet < contents.get(0).getWidth())) {
                                if (x < contents.get(nearest).x) {
                                    nearest--;
                                } else {
                                    nearest++;
                                }
                            }

                        }
                        // keep the selection within the available items
                        if (nearest < 0)
                            nearest = 0;
                        else if (nearest > contents.size() - 1)
                            nearest = contents.size() - 1;
                    }

                }
            default:
                ;
        }

        return true;
    }

    public void addPackSelectItem(AVScrollViewItem item) {
        // Item n sits at x = n * offSet, so scrolling to item n means moving the view to x = -n *
        // offSet.
        item.setPosition(contents.size() * offSet, 55);
        contents.add(item);
        defaultZooms.add(item.scaleX);
        addChild(item);
    }

    private ArrayList<Float> defaultZooms;
    private int offSet;

    public void update(float deltaTime) {

        if (touching) {
            // Positive when the finger has moved right since touch-down.
            float touchOffset = curTouchX - touchX;
            // Movements of 10 units or less are ignored. Within the range [-((n-1)*offSet+10),
            // 10], the view tracks the finger exactly.
            if (Math.abs(touchOffset) > 10
                    && startTouchX + touchOffset <= 10
                    && startTouchX + touchOffset >= -((contents.size() - 1)
                    * offSet + 10)) {
                this.setPosition(startTouchX + touchOffset, y);
            } else if (Math.abs(touchOffset) > 10 && startTouchX + touchOffset > 10) {
                // Past the left end, the view moves a third as far as the finger, which gives a
                // rubber-band feel.
                this.setPosition((startTouchX + touchOffset) / 3, y);
            } else if (Math.abs(touchOffset) > 10
                    && startTouchX + touchOffset < -((contents.size() - 1)
                    * offSet + 10)) {
                // Past the right end, the overshoot is divided by three. For example, with 3 items
                // and offSet 200 the bound is -410, so a raw -470 becomes -410 + (-60)/3 = -430.
                this.setPosition(
                        -((contents.size() - 1) * offSet + 10)
                                + ((startTouchX + touchOffset) - -((contents
                                .size() - 1) * offSet + 10)) / 3, y);
            }
        }

        if (!touching && contents.size() > 0) {
            if(override>0)override--;
            float target = -nearest * offSet;
            float dist = x - target;
            // Covers seven times deltaTime of the remaining distance each frame. At 1/60 s and 100
            // units away, it moves about 11.7 units.
            this.setPosition(x - dist * deltaTime * 7, y);
        }

        for (int i = 0; i < contents.size(); i++) {
            // The item under the centre is drawn at full colour and the rest at 70 percent.
            if (i == getNearest()) {
                contents.get(i).setTint(1,1,1,1);
            }else{
                contents.get(i).setTint(0.7f,0.7f,0.7f,1);
            }
        }
    }

    public static enum TouchEvent {
        ACTION_DOWN, ACTION_MOVE, ACTION_UP
    }

    /**
     * Only the nearest item is told setState(false), and only when the index is below the item
     * count.
     */
    public void updateNearest() {
        if (nearest < contents.size()) {
            contents.get(nearest).setState(false);
        }
    }

    public void setOverride(int i) {
        override = i;
        touching = false;
    }

    /**
     * Jumps straight to item i with no easing and no clamping of i.
     */
    public void setTo(int i) {

        nearest = i;
        this.setPosition(-i * offSet, y);

    }

    @Override
    public int getNumChildren() {
        // Counts only the scroll items, not every child entity.
        return contents.size();
    }

    public int getNearest() {
        // Shifts x by half a spacing so the index changes midway between items. For example, with
        // offSet 200, x = -350 gives (int)(-450)/200 = -2, which becomes index 2, then clamped to
        // the item range.
        int place = -(((int) (x - (offSet / 2))) / offSet);
        if (place < 0) {
            place = 0;
        } else if (place >= contents.size()) {
            place = contents.size() - 1;
        }
        return place;
    }

}
