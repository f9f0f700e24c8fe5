/*
 * One pack card in the scroll view: a sprite centred on the item origin, plus an unlock message
 * below it when the pack is locked. The lock state is decided once, at construction, from
 * SaveData's medal total: pack 1 needs 20, pack 2 needs 50, and pack 0 is never locked. A click on
 * an unlocked item stores its pack index in Settings.currentPack and opens the level screen. A
 * locked item ignores clicks.
 */
package com.sytera.bmx.packselect;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Settings;
import com.sytera.bmx.savedata.SaveData;
import com.sytera.core.AVGame;
import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.levelselect.LevelScreen;
import com.sytera.scene.AVSprite;
import com.sytera.texture.AVTextureRegion;

public class PackSelectItem extends AVScrollViewItem {

	private AVSprite sprite;
	private int pack;
	private boolean locked = false;

	public PackSelectItem(AVTextureRegion textureRegion, AVGame game, int pack) {
		this.pack = pack;
		sprite = new AVSprite(textureRegion);
		sprite.setPosition(-sprite.getWidth() / 2, -sprite.getHeight() / 2);
		addChild(sprite);
		// Packs 1 and 2 stay locked until enough medals have been collected
		if(pack==1){
			int medals = SaveData.getInstance().getMedalCount();
			if(medals<20){
				locked =true;
				// The message shows how many medals are still missing, so 13 medals gives 20 - 13
				// = 7.
				UnlockTxt unlock = new UnlockTxt(20-medals);
				addChild(unlock);
				// The message is centred under the card, 110 units below its centre.
				unlock.setPosition(-unlock.getWidth()/2, -110);
			}
		}else if(pack==2){
			int medals = SaveData.getInstance().getMedalCount();
			if(medals<50){
				locked = true;
				UnlockTxt unlock = new UnlockTxt(50-medals);
				addChild(unlock);
				unlock.setPosition(-unlock.getWidth()/2, -110);			}
		}
	}

	@Override
	protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY, AVGame game) {
		if(!locked){
			// The pack index is stored before the level screen is created.
			Settings.currentPack = pack;
			game.setScreen(new LevelScreen(game));
			if (Settings.soundEnabled) {
				AVSound.getSoundPlayer().playSound(AVSound.click);
			}
		}
		
	}

	@Override
	protected void onPress(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected void onRelease(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	public void setState(boolean pClicked) {

	}

	@Override
	public float getWidth() {
		// The width comes from the sprite alone, so the unlock message does not widen the item.
		return sprite.getWidth();
	}

	@Override
	public void setTint(float pColour1, float pColour2, float pColour3, float pColour4) {
		sprite.setTint(pColour1, pColour2, pColour3, pColour4);
	}

}
