/*
 * Draws a row of page dots centred horizontally at y = -135. The dot at the current index uses the
 * "packselected" region and all others use "packunselected".
 */
package com.sytera.bmx.packselect;

import com.sytera.bmx.Assets;
import com.sytera.scene.Entity;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SelectItems extends Entity {

	private int count;
	private int current;
	private static final int DISTANCE_BETWEEN_DOTS = 50;

	public SelectItems(int count) {

		this.count = count;
		current = 0;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public void draw(SpriteBatch batcher) {

		// With 3 dots: -(3*50)/2 = -75, so the dots sit at x = -75, -25 and 25.
		float centeroffset = -(count *DISTANCE_BETWEEN_DOTS)/ 2;

		if (visible) {
			for (int i = 0; i < count; i++) {
				// If current is outside 0..count-1, no dot is highlighted.
				if (i == current) {
					batcher.draw(Assets.titleScreen.getTextureRegion("packselected"), i *DISTANCE_BETWEEN_DOTS + centeroffset, -135);
				} else {
					batcher.draw(Assets.titleScreen.getTextureRegion("packunselected"), i *DISTANCE_BETWEEN_DOTS + centeroffset, -135);
				}
			}

		}

	}

}
