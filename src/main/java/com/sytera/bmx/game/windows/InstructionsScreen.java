/*
 * Builds a static instructions scene entirely in the constructor, with no state kept afterwards.
 * Positions span from minus to plus half the screen width and height, so the entity's origin is
 * treated as the screen centre. The scene stacks several layers: background, tiled strips and
 * ground, an INSTRUCTIONS heading, and an animated token with a caption. It also shows a rider
 * whose head sprite and x offset depend on Settings.currentBike. Two control-button images carry
 * speech bubbles that explain pedalling and tricks.
 */
package com.sytera.bmx.game.windows;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.animation.Animator;
import com.sytera.scene.text.AVTextObject;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class InstructionsScreen extends Entity
{

    public InstructionsScreen()
    {

        AVSprite back = new AVSprite(Assets.pack1Back.getTextureRegion("back"));
        back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);
        addChild(back);

        // Lays four columns, two tiles deep. The first row's top edge sits at y = -70, and the
        // second row sits directly below it, using the first tile's width, height and y.
        for (int i = 0; i < 4; i++)
        {
            AVSprite repeat = new AVSprite(new TextureRegion(Assets.pack1Repeat));
            repeat.setPosition(-BMXGame.getScreenWidth() / 2 + (i * repeat.getWidth()), -70 - repeat.getHeight());
            addChild(repeat);
            AVSprite repeat2 = new AVSprite(new TextureRegion(Assets.pack1Repeat));
            repeat2.setPosition(-BMXGame.getScreenWidth() / 2 + (i * repeat.getWidth()), repeat.getY() - repeat.getHeight());
            addChild(repeat2);
        }

        // Three ground tiles overlap by 30 units, starting 50 left of the screen's left edge. For
        // example, a tile width of 300 on an 800-wide screen gives x = -450, -180 and 90.
        for (int i = 0; i < 3; i++)
        {
            AVSprite ground = new AVSprite(Assets.pack1GroundTextures.getTextureRegion("ground8"));
            ground.setPosition(-50 - BMXGame.getScreenWidth() / 2 + (i * (ground.getWidth() - 30)), -100);
            addChild(ground);
        }

        AVSprite leftBtn = new AVSprite(Assets.controls.getTextureRegion("go"));
        // Both button images sit 10 units in from the bottom corners: go on the left, basic on the
        // right.
        leftBtn.setPosition(-BMXGame.getScreenWidth() / 2 + 10, -BMXGame.getScreenHeight() / 2 + 10);
        addChild(leftBtn);

        AVSprite rightBtn = new AVSprite(Assets.controls.getTextureRegion("basic"));
        rightBtn.setPosition(BMXGame.getScreenWidth() / 2 - (rightBtn.getWidth() + 10), -BMXGame.getScreenHeight() / 2 + 10);
        addChild(rightBtn);

        AVTextObject instructs = new AVTextObject(Assets.font, "INSTRUCTIONS");
        instructs.setTint(0.9453125f, 0.81640625f, 0, 1);
        instructs.setPosition(-BMXGame.getScreenWidth() / 2 + 10, BMXGame.getScreenHeight() / 2 - instructs.getHeight() - 10);
        addChild(instructs);

        Animator token = new Animator("data/animations/token.xml", Assets.pack1Textures);
        // The token sits 80 units in from the right edge, 10 units below the heading.
        token.setPosition(BMXGame.getScreenWidth() / 2 - 80, instructs.getY() - token.getHeight() - 10);
        addChild(token);
        AVTextObject medals = new AVTextObject(Assets.font, "Collect all swords to earn a scroll");
        // The caption ends 50 units left of the token's x and is centred vertically on the token's
        // y, read directly from its x and y fields.
        medals.setPosition(token.x - medals.getWidth() - 50, token.y - medals.getHeight() / 2);
        addChild(medals);

        AVSprite biker = new AVSprite(Assets.bike.getTextureRegion("Stunts_0022"));
        biker.setPosition(-BMXGame.getScreenWidth() / 4 - biker.getWidth() / 2, -30);
        addChild(biker);


        // Every head sits 90 units above the rider's y. The x offset varies by bike: 17 for NORMAL
        // and the default case, 70 for GIRLY and BIKEMANIA, 57 for VIKING and 60 for CLOWN.
        float HEAD_OFFSET_Y = 90;

        AVSprite head;

        switch (Settings.currentBike)
        {
            case NORMAL:

                head = new AVSprite(Assets.bike.getTextureRegion("head"));
                head.setPosition(biker.getX() + 17, biker.getY() + HEAD_OFFSET_Y);
                break;

            case GIRLY:

                head = new AVSprite(Assets.bike.getTextureRegion("head_0000"));
                head.setPosition(biker.getX() + 70, biker.getY() + HEAD_OFFSET_Y);
                break;

            case VIKING:

                head = new AVSprite(Assets.bike.getTextureRegion("head_0000"));
                head.setPosition(biker.getX() + 57, biker.getY() + HEAD_OFFSET_Y);

                // Only VIKING adds a cape, placed at the rider's x and at head height.
                AVSprite cape = new AVSprite(Assets.bike.getTextureRegion("cape_0001"));
                cape.setPosition(biker.getX(), biker.getY() + HEAD_OFFSET_Y);
                addChild(cape);
                break;

            case CLOWN:

                head = new AVSprite(Assets.bike.getTextureRegion("head_0000"));
                head.setPosition(biker.getX() + 60, biker.getY() + HEAD_OFFSET_Y);
                break;

            case BIKEMANIA:

                head = new AVSprite(Assets.bike.getTextureRegion("head_0000"));
                head.setPosition(biker.getX() + 70, biker.getY() + HEAD_OFFSET_Y);
                break;

            // Mirrors NORMAL, so head is always assigned before addChild, which Java's
            // definite-assignment rule requires.
            default:

                head = new AVSprite(Assets.bike.getTextureRegion("head"));
                head.setPosition(biker.getX() + 17, biker.getY() + HEAD_OFFSET_Y);
                break;
        }

        addChild(head);

        AVSprite bubble1 = new AVSprite(Assets.titleScreen.getTextureRegion("bubble1"));
        // The first bubble starts 1 unit right of the go button, with its bottom a third of the
        // way up the button.
        bubble1.setPosition(leftBtn.getX() + leftBtn.getWidth() + 1, leftBtn.getY() + (leftBtn.getHeight()) / 3);
        addChild(bubble1);

        AVTextObject push = new AVTextObject(Assets.font, "press to");
        // Centres both lines in the bubble, shifted 15 units right. The top line sits 20 units
        // below the bubble's two-thirds height, and the second line hangs 5 units below it.
        push.setPosition(bubble1.getX() + bubble1.getWidth() / 2 - push.getWidth() / 2 + 15, bubble1.getY() + bubble1.getHeight() / 3 * 2 - 20);
        AVTextObject pedal = new AVTextObject(Assets.font, "pedal");
        pedal.setPosition(bubble1.getX() + bubble1.getWidth() / 2 - pedal.getWidth() / 2 + 15, push.getY() - pedal.getHeight() - 5);
        addChild(push);
        addChild(pedal);

        AVSprite bubble2 = new AVSprite(Assets.titleScreen.getTextureRegion("bubble2"));
        // The second bubble ends 60 units in from the right edge, 10 units above the top of the
        // basic button.
        bubble2.setPosition(+(BMXGame.getScreenWidth() / 2) - bubble2.getWidth() - 60, (rightBtn.getY() + (rightBtn.getHeight())) + 10);
        addChild(bubble2);

        AVTextObject tap = new AVTextObject(Assets.font, "tap to");
        // Three centred lines stack downward from 20 units below the bubble's top edge, with 5
        // units between each line.
        tap.setPosition(bubble2.getX() + bubble2.getWidth() / 2 - tap.getWidth() / 2, bubble2.getY() + bubble2.getHeight() - tap.getHeight() - 20);
        AVTextObject perform = new AVTextObject(Assets.font, "perform");
        perform.setPosition(bubble2.getX() + bubble2.getWidth() / 2 - perform.getWidth() / 2, tap.getY() - perform.getHeight() - 5);
        AVTextObject tricks = new AVTextObject(Assets.font, "tricks");
        tricks.setPosition(bubble2.getX() + bubble2.getWidth() / 2 - tricks.getWidth() / 2, perform.getY() - tricks.getHeight() - 5);
        addChild(tap);
        addChild(perform);
        addChild(tricks);
    }
}
