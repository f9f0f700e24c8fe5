/*
 * Shows the Controls panel over a background and turns touch releases into settings changes. While
 * a touch is held, its screen position is unprojected into touchPoint each update. On release, the
 * last held point is tested against the back arrow, the switches and then the control buttons;
 * only the first hit acts. Changes are written into Settings fields, and Settings.save runs only
 * when leaving through the back arrow or backPressed.
 */
package com.sytera.settings;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.Settings;
import com.sytera.bmx.title.TitleScreen;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.sytera.scene.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public class SettingsScreen extends AVScreen
{
	
	/**
	 * True while a touch is held; it lets the release be detected once, on the first update
	 * without a touch.
	 */
	private boolean touching = false;
	private Vector3 touchPoint;
	private SpriteBatch batcher;
	
	private Controls controls;

	public SettingsScreen(AVGame game) 
	{
		super(game);
		game.getBase().getBannerManager().hideAdvert();

		touchPoint = new Vector3();
		batcher = new SpriteBatch(20);
	
		
		m_Renderer = new BackgroundRenderer(Assets.titleScreen.getTextureRegion("back"));
		
		controls = new Controls();
		// Shows the stored control mode right away, since Controls does not choose one itself.
		if(Settings.basicControls)
		{
			controls.setToBasic();
		}
		else
		{
			controls.setToAdvanced();
		}
		
		m_Scene.addChild(controls);
		
	}

	@Override
	public void update(float deltaTime) 
	{
		
		if (Gdx.input.isTouched()) 
		{
			touching = true;
			m_Renderer.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		}
		else if (touching)
		{
			touching = false;
			
			if(controls.inArea(controls.getBackButton(), (int) touchPoint.x, (int) touchPoint.y))
			{
				if(Settings.soundEnabled)
					AVSound.getSoundPlayer().playSound(AVSound.click);
				
				m_Game.setScreen(new TitleScreen(m_Game));
				Settings.save();
			}
			else if(controls.inArea(controls.getSoundSwitch(), (int) touchPoint.x, (int) touchPoint.y))
			{
				// Sound is checked before toggling, so the click plays when turning sound off but
				// not when turning it on.
				if(Settings.soundEnabled)
					AVSound.getSoundPlayer().playSound(AVSound.click);
				
				// The switch and Settings are toggled separately. They stay in step because the
				// switch was built from Settings.soundEnabled.
				controls.getSoundSwitch().toggle();
				Settings.toggleSound();
			}
			else if(controls.inArea(controls.getScreamSwitch(), (int) touchPoint.x, (int) touchPoint.y))
			{
				if(Settings.soundEnabled)
					AVSound.getSoundPlayer().playSound(AVSound.click);
				
				controls.getScreamSwitch().toggle();
				// The new switch state is read back after toggling, which keeps the setting equal
				// to what is shown.
				Settings.screamOnBail = controls.getScreamSwitch().getOn();
			}
			else if(controls.inArea(controls.getControlSwitch(), (int) touchPoint.x, (int) touchPoint.y))
			{
				if(Settings.soundEnabled)
					AVSound.getSoundPlayer().playSound(AVSound.click);
				
				controls.getControlSwitch().toggle();
				Settings.showControls = controls.getControlSwitch().getOn();
			}
			else if(controls.inArea(controls.getBasicButton(), (int) touchPoint.x, (int) touchPoint.y))
			{
				if(Settings.soundEnabled)
					AVSound.getSoundPlayer().playSound(AVSound.click);
				
				Settings.basicControls = true;
				controls.setToBasic();
			}
			else if(controls.inArea(controls.getAdvancedButton(), (int) touchPoint.x, (int) touchPoint.y))
			{
				if(Settings.soundEnabled)
					AVSound.getSoundPlayer().playSound(AVSound.click);
				
				Settings.basicControls = false;
				controls.setToAdvanced();
			}
		}			
	}

	@Override
	public void pause() 
	{
		
	}

	@Override
	public void resume() 
	{
		
	}

	@Override
	public void dispose() 
	{
		batcher.dispose();
	}

	@Override
	public void backPressed() 
	{
		m_Game.setScreen(new TitleScreen(m_Game));
		Settings.save();
	}

	
	
}
