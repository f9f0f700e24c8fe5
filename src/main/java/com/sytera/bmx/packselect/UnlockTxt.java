/*
 * Builds the "collect N medal to unlock" line from separate sprites placed left to right. There is
 * a 5-unit gap between pieces and a 2-unit gap between the two digits. The count is split into a
 * tens digit and a units digit, and each digit's texture region is looked up by its digit as text.
 * getWidth reports the right edge of the last piece, which PackSelectItem uses to centre the line.
 */
package com.sytera.bmx.packselect;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class UnlockTxt extends Entity {

	private AVSprite toUnlock;
	
	public UnlockTxt(int medalcount){
		
		AVSprite textOne = new AVSprite (Assets.pack2GroundTextures.getTextureRegion("collect"));
		AVSprite textMedal = new AVSprite (Assets.pack2GroundTextures.getTextureRegion("medal"));
		toUnlock = new AVSprite (Assets.pack2GroundTextures.getTextureRegion("to unlock"));
		
		// For 37 this gives tens 3 and units 7; for 7, tens is 0 and the tens sprite is neither
		// added nor placed.
		int tens = medalcount/10;
		int units = medalcount%10;
		AVSprite unitsNo = new AVSprite (Assets.pack2GroundTextures.getTextureRegion(""+units));
		AVSprite tensNo = new AVSprite (Assets.pack2GroundTextures.getTextureRegion(""+tens));
		
		addChild(textOne);
		if(tens>0){
			addChild(tensNo);
		}
		addChild(unitsNo);
		addChild(textMedal);
		addChild(toUnlock);

		if(tens>0){
			tensNo.setPosition(textOne.getX()+textOne.getWidth()+5, textOne.getY());
			unitsNo.setPosition(tensNo.getX()+tensNo.getWidth()+2, textOne.getY());
		}else{
			unitsNo.setPosition(textOne.getX()+textOne.getWidth()+5, textOne.getY());
		}
		// The medal icon is dropped 5 units below the text line.
		textMedal.setPosition(unitsNo.getX()+unitsNo.getWidth()+5, textOne.getY()-5);
		toUnlock.setPosition(textMedal.getX()+textMedal.getWidth()+5, textOne.getY());
		
	}
	
	@Override
	public float getWidth(){
		// Returns the right edge of toUnlock in local coordinates, so it measures the whole line
		// from its start.
		return toUnlock.getX()+toUnlock.getWidth();
	}
}
