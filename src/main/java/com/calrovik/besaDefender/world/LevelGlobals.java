package com.calrovik.besaDefender.world;

/** Counters of the level being played; GameWorld makes a new one per level. */
public class LevelGlobals {

	public int g_enemyCount;
	public int g_killCount;
	public int g_silverBonusAdd;
}
