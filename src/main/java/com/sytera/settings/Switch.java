/*
 * An on/off toggle. onSprite is never hidden; only offSprite's visibility follows the state,
 * changed through setOn.
 */
package com.sytera.settings;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

public class Switch extends Entity 
{
	private AVSprite onSprite;
	private AVSprite offSprite;
	
	private boolean on;
	
	public Switch (boolean on)
	{
		this.on = on;
		
		onSprite = new AVSprite(Assets.pack3Textures.getTextureRegion("on switch"));
		offSprite = new AVSprite(Assets.pack3Textures.getTextureRegion("off switch"));
		
		addChild(onSprite);
		addChild(offSprite);
		
		// With no setOn call here, the initial state needs this direct assignment.
		offSprite.visible = !on;
	}
	
	public void setOn(boolean on)
	{
		this.on = on;
		offSprite.visible = !on;
	}
	
	public boolean getOn()
	{
		return this.on;
	}
	
	public void toggle()
	{
		setOn(!on);
	}
	
}
