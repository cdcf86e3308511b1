package com.calrovik.besaDefender.gameData;

/**
 * kind is "kill", "ability", "upgrade" or "mission"; stages[i] is the count needed for stage i+1,
 * rewards[i] the gold it pays.
 */
public class AchievmentData extends NamedData {
	public String locName;
	public String locDesc;
	public DrawableId icon;
	public String kind;
	public int[] stages;
	public int[] rewards;
}
