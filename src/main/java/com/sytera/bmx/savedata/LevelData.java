/*
 * Plain record of one level's saved progress: its pack, its level, the best score and four
 * achievement flags. SaveData builds one in getLevel and writes every field back in saveLevel.
 */
package com.sytera.bmx.savedata;

public class LevelData {

	public int pack;
	public int level;
	
	public int bestScore;
	
	/**
	 * Each true flag counts as one medal in SaveData.getMedalCount.
	 */
	public boolean scoreAch;
	public boolean noBailAch;
	public boolean collectAch;
	public boolean timeAch;
	
	public LevelData(int pack, int level, int bestScore, boolean scoreAch, boolean noBailAch,
			 boolean collectAch, boolean timeAch){
		
		this.pack = pack;
		this.level = level;
		this.bestScore = bestScore;
		this.scoreAch = scoreAch;
		this.noBailAch = noBailAch;
		this.collectAch = collectAch;
		this.timeAch = timeAch;
		
	}
	
}
