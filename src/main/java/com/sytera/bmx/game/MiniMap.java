/*
 * Draws a progress bar with a marker at each ordinary checkpoint, placed in proportion to its
 * distance from the start. update stretches the fill sprite by the rider's share of the
 * start-to-finish distance, capped at 1.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;

import java.util.ArrayList;

public class MiniMap extends Entity {

	private Level level;
	private AVSprite back;
	private AVSprite fill;
	
	public MiniMap(Level level) {
		super();
		
		this.level = level;
		
		back = new AVSprite(Assets.controls.getTextureRegion("mapbar"));
		addChild(back);
		
		double distance = level.getLevelDist();
		ArrayList<Collectable> checks = level.getCheckPoints();
		double startX = level.getStartX();
		
		fill = new AVSprite(Assets.controls.getTextureRegion("mapFill"));
		fill.setPosition(8, 2);
		addChild(fill);
		
		for (int i = 0; i < checks.size(); i++) {
			if (checks.get(i).getType().equals("checkpoint")) {
				AVSprite ch = new AVSprite(Assets.controls.getTextureRegion("mapcheck"));
				addChild(ch);
				// For example, with the start at 0, the finish at 1000, a checkpoint at 500 and a
				// 216-pixel bar: 500 / 1000 × 200 = 100.
				ch.setPosition((float) ((checks.get(i).x - startX) / distance * (back.getWidth() - 16)), 0);
			}
		}
		
	}
	
	public void update() {
		double startX = level.getStartX();
		double distance = level.getLevelDist();
		double riderX = level.getRider().getXPos();
		
		float val = (float) ((riderX - startX) / distance);
		// The value is capped only at the top; a rider behind the start gives a negative value.
		if (val > 1) val = 1;
		
		// The 16 removed from the bar width matches the fill's 8-pixel inset on each side.
		fill.setScaleX((back.getWidth() - 16) * val);
	}
	
	@Override
	public float getWidth() {
		return back.getWidth();
	}
}
