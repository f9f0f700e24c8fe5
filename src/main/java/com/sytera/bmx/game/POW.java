/*
 * Shows a burst graphic drawn from four sprite variants. start hides all four, picks one at random
 * and grows it from scale 0; end switches the current one to shrinking. update must run every
 * frame to drive both phases. expanding and shrinking are never true together, because start and
 * end set both and update clears each only when its phase finishes.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class POW extends Entity {

	private boolean expanding = false;
	private boolean shrinking = false;
	private AVSprite pow1;
	private AVSprite pow2;
	private AVSprite pow3;
	private AVSprite pow4;
	private AVSprite currentPow;
	
	public POW() {
		pow1 = new AVSprite(Assets.controls.getTextureRegion("pow1"));
		pow1.setScaleCenter(0, pow1.getHeight() / 2);
		pow1.setPosition(-pow1.getWidth() / 2, -pow1.getHeight() / 2);
		pow1.visible = false;
		addChild(pow1);
		
		pow2 = new AVSprite(Assets.controls.getTextureRegion("pow2"));
		pow2.setScaleCenter(0, pow2.getHeight() / 2);
		pow2.setPosition(-pow2.getWidth() / 2, -pow2.getHeight() / 2);
		pow2.visible = false;
		addChild(pow2);
		
		pow3 = new AVSprite(Assets.controls.getTextureRegion("pow3"));
		pow3.setScaleCenter(0, pow3.getHeight() / 2);
		pow3.setPosition(-pow3.getWidth() / 2, -pow3.getHeight() / 2);
		pow3.visible = false;
		addChild(pow3);
		
		pow4 = new AVSprite(Assets.controls.getTextureRegion("pow4"));
		pow4.setScaleCenter(0, pow4.getHeight() / 2);
		pow4.setPosition(-pow4.getWidth() / 2, -pow4.getHeight() / 2);
		pow4.visible = false;
		addChild(pow4);
		
		currentPow = pow1;
	}
	
	public void update(float deltaTime) {
		if (expanding) {
			// Scale grows by 3 per second, so it reaches 1 after about a third of a second and is
			// clamped there.
			currentPow.setScale(currentPow.getScaleX() + deltaTime * 3,
							    currentPow.getScaleY() + deltaTime * 3);
			
			if (currentPow.getScaleX() >= 1) {
				currentPow.setScale(1, 1);
				expanding = false;
			}
		} else if (shrinking) {
			// Scale shrinks by 8 per second, taking about an eighth of a second from full size,
			// and the sprite is hidden on reaching 0.
			currentPow.setScale(currentPow.getScaleX() - deltaTime * 8,
							    currentPow.getScaleY() - deltaTime * 8);
			
			if (currentPow.getScaleX() <= 0) {
				currentPow.visible = false;
				currentPow.setScale(0, 0);
				shrinking = false;
			}			
		}
	}
	
	public void start() {
		pow1.visible = false;
		pow2.visible = false;
		pow3.visible = false;
		pow4.visible = false;
		
		// val is an integer from 0 to 3, so each variant has an equal chance.
		int val = (int) (Math.random() * 4);
		if (val < 1) {
			currentPow = pow1;
		} else if (val < 2) {
			currentPow = pow2;
		} else if (val < 3) {
			currentPow = pow3;
		} else {
			currentPow = pow4;
		}
		currentPow.visible = true;
		
		currentPow.setScale(0, 0);
		expanding = true;
		shrinking = false;
	}
	
	/**
	 * Calling end while still expanding shrinks the sprite from its current scale.
	 */
	public void end() {
		expanding = false;
		shrinking = true;
	}
	
}
