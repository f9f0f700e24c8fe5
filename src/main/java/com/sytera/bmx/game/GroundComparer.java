/*
 * Orders sprites by ascending x coordinate, treating equal x as equal.
 */
package com.sytera.bmx.game;

import com.sytera.scene.AVSprite;

import java.util.Comparator;

public class GroundComparer implements Comparator<AVSprite> {

	@Override
	public int compare(AVSprite o1, AVSprite o2) {
		return o1.x > o2.x ? 1 : (o1.x < o2.x ? -1 : 0);
	}

}
