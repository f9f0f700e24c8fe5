/*
 * Stores level progress in the libGDX Preferences store named "SaveData", one key per field in the
 * form "pack,level name", for example "1,4 score". getLevel reads with defaults of 0 and false, so
 * a level never saved comes back as an empty record. saveLevel writes all five values and flushes.
 * getMedalCount totals the true achievement flags, and the instance is shared through getInstance,
 * which creates it on first use.
 */
package com.sytera.bmx.savedata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SaveData {

	public static SaveData m_Instance;

	private Preferences prefs;

	public static SaveData getInstance() {
		if (m_Instance == null) {
			m_Instance = new SaveData();
		}
		return m_Instance;
	}

	public SaveData() {
		// Needs Gdx.app to exist, so getInstance must not be called before the libGDX application
		// starts.
		prefs = Gdx.app.getPreferences("SaveData");
	}

	public LevelData getLevel(int pack, int level) {

		int score = prefs.getInteger(pack + "," + level + " score", 0);

		boolean scoreAch = prefs.getBoolean(pack + "," + level + " scoreAch", false);
		boolean noBailAch = prefs.getBoolean(pack + "," + level + " noBailAch", false);
		boolean collectAch = prefs.getBoolean(pack + "," + level + " collectAch", false);
		boolean timeAch = prefs.getBoolean(pack + "," + level + " timeAch", false);

		return new LevelData(pack, level, score, scoreAch, noBailAch, collectAch, timeAch);
	}

	public void saveLevel(LevelData levelData) {
		int pack = levelData.pack;
		int level = levelData.level;

		prefs.putInteger(pack + "," + level + " score", levelData.bestScore);
		prefs.putBoolean(pack + "," + level + " scoreAch", levelData.scoreAch);
		prefs.putBoolean(pack + "," + level + " noBailAch", levelData.noBailAch);
		prefs.putBoolean(pack + "," + level + " collectAch", levelData.collectAch);
		prefs.putBoolean(pack + "," + level + " timeAch", levelData.timeAch);
		// Flushing commits the puts to storage; without it they would stay only in memory.
		prefs.flush();

	}
	
	public int getMedalCount(){
		
		int medals = 0;
		
		// Only packs 0 to 2 and levels 1 to 15 are counted, giving at most 3 × 15 × 4 = 180
		// medals. Keys outside those ranges are ignored.
		for(int pack = 0; pack<3; pack++){
			for(int i = 1; i<16; i++){
				if (prefs.getBoolean(pack + "," + i + " scoreAch", false)){
					medals++;
				}
				if (prefs.getBoolean(pack + "," + i + " noBailAch", false)){
					medals++;
				}
				if (prefs.getBoolean(pack + "," + i + " collectAch", false)){
					medals++;
				}
				if (prefs.getBoolean(pack + "," + i + " timeAch", false)){
					medals++;
				}
			}
		}
		
		return medals;
	}
}
