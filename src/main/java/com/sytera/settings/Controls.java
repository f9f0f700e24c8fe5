/*
 * Builds the settings panel. It places a centred window and a back arrow 5 units in from the
 * bottom-left screen corner. It adds three switches whose initial states come from Settings, and
 * pairs of basic/advanced sprites in on and off versions. Each on/off pair shares one position,
 * and setToBasic or setToAdvanced shows exactly one sprite of each pair. SettingsScreen uses the
 * getters and inArea to hit-test touches.
 */
package com.sytera.settings;

import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class Controls extends Entity 
{
	private AVSprite window = new AVSprite(Assets.pack3Textures.getTextureRegion("window"));
	private AVSprite backBtn;
	
	private Switch soundSwitch;
	private Switch controlSwitch;
	private Switch screamSwitch;
		
	
	private AVSprite basicControl;
	private AVSprite advancedControl;
	
	private AVSprite basicControlOff;
	private AVSprite advancedControlOff;
	
	
	/**
	 * The window is offset by half its size so that its centre sits at the origin.
	 */
	public Controls()
	{
		window.setPosition(-window.getWidth()/2, -window.getHeight()/2);
		addChild(window);
		
		backBtn = new AVSprite(Assets.pack3Textures.getTextureRegion("arrow"));
		backBtn.setPosition(-BMXGame.getScreenWidth()/2+5, -BMXGame.getScreenHeight()/2+5);
		addChild(backBtn);
		
		soundSwitch = new Switch(Settings.soundEnabled);
		soundSwitch.setPosition(100, 50);
		
		controlSwitch = new Switch(Settings.showControls);
		controlSwitch.setPosition(100, 0);
		
		screamSwitch = new Switch(Settings.screamOnBail);
		screamSwitch.setPosition(100, -50);
		
		addChild(soundSwitch);
		addChild(controlSwitch);
		addChild(screamSwitch);
		
		basicControl = new AVSprite(Assets.pack3Textures.getTextureRegion("basic"));
		basicControl.setPosition(-130 - basicControl.getWidth()/2, -200);
		
		advancedControl = new AVSprite(Assets.pack3Textures.getTextureRegion("advanced"));
		advancedControl.setPosition(130 - advancedControl.getWidth()/2, -200);
		
		basicControlOff = new AVSprite(Assets.pack3Textures.getTextureRegion("basic off"));
		// Positioned using the on sprite's width so that the off sprite sits exactly over it.
		basicControlOff.setPosition(-130 - basicControl.getWidth()/2, -200);
		
		advancedControlOff = new AVSprite(Assets.pack3Textures.getTextureRegion("advanced off"));
		advancedControlOff.setPosition(130 - advancedControl.getWidth()/2, -200);
		
		addChild(basicControl);
		addChild(advancedControl);
		
		addChild(basicControlOff);
		addChild(advancedControlOff);
	}
	
	public void setToBasic()
	{
		basicControl.visible = true;
		basicControlOff.visible = false;
		
		advancedControl.visible = false;
		advancedControlOff.visible = true;
	}
	
	public void setToAdvanced()
	{
		basicControl.visible = false;
		basicControlOff.visible = true;
		
		advancedControl.visible = true;
		advancedControlOff.visible = false;	
	}
	
	/**
	 * Treats the sprite's position as its bottom-left corner with y growing upward, so sY is the
	 * top edge. Comparisons are strict, which excludes the edges. Example: a sprite at (10, 20)
	 * sized 30x40 accepts x in (10, 40) and y in (20, 60). Visibility is not checked.
	 */
	public boolean inArea(AVSprite sprite, int x, int y)
	{
		float sX = sprite.getX();
		float eX = sprite.getX() + sprite.getWidth();
		
		float sY = sprite.getY() + sprite.getHeight();
		float eY = sprite.getY();
		
		return (x > sX && x < eX && y > eY && y < sY);
	}
	
	
	/**
	 * Delegates hit-testing to the switch's own contains.
	 */
	public boolean inArea(Switch sprite, int x, int y)
	{
		return sprite.contains(x, y);
	}
	
	public AVSprite getBackButton()
	{
		return this.backBtn;
	}
	
	public AVSprite getBasicButton()
	{
		return this.basicControl;
	}
	
	public AVSprite getAdvancedButton()
	{
		return this.advancedControl;
	}
	
	public Switch getSoundSwitch()
	{
		return this.soundSwitch;
	}
	
	public Switch getScreamSwitch()
	{
		return this.screamSwitch;
	}
	
	
	public Switch getControlSwitch()
	{
		return this.controlSwitch;
	}
	
}
