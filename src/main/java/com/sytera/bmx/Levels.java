/*
 * Maps the current pack and level from Settings to a level file path, a score target and a time
 * target, each with a fallback when no table entry exists.
 */
package com.sytera.bmx;

public class Levels {

	public static String getLevelFile() {

		// Pack is zero-based in Settings but one-based in the path; pack 0, level 3 gives
		// data/levels/pack1/level3.xml.
		return "data/levels/pack" + (Settings.currentPack + 1) + "/level" + Settings.currentLevel + ".xml";

	}

	public static int getTarget() {
		int[][] target = new int[][] { { 3800, 8400, 11000, 13800, 10400, 11500, 17500, 16000, 14800, 17000, 15000, 17000, 16800, 19000, 19800 }, { 3500, 3500, 5000, 2500, 4400, 5000, 9000, 11300, 14000, 13000, 12500, 16500, 14000, 14500, 14000 }, { 3600, 6400, 12000, 10000, 10000, 8000, 6000, 10000, 8700, 8300 } };

		int out = 1000;
		try {
			// The level is one-based, and integer division applies: pack 0, level 2 gives 8400 / 3
			// = 2800. An index outside the table keeps 1000.
			out = target[Settings.currentPack][Settings.currentLevel - 1] / 3;
		} catch (Exception ex) {
		}
		return out;

	}

	public static float getTargetTime() {
		int[][] target = new int[][] { { 40, 60, 80, 80, 80, 120, 100, 100, 100, 120, 100, 120, 100, 140, 120 }, { 40, 40, 50, 45, 45, 50, 70, 95, 95, 95, 95, 100, 100, 100, 100 }, { 80, 80, 60, 120, 100, 110, 90, 105, 110, 110 } };

		float out = 1000;
		try {
			// Pack 2 has only ten entries, so level 11 there throws, and the method returns the
			// 1000 fallback.
			out = target[Settings.currentPack][Settings.currentLevel - 1];
		} catch (Exception ex) {
		}
		return out;
	}

}
