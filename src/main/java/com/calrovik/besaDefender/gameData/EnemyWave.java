package com.calrovik.besaDefender.gameData;

/**
 * Spends power (times the level's powerMult) on the listed enemies, one spawn every interval s.
 */
public class EnemyWave implements IWaveData {
	public int power;
	public DataRef[] enemies;
	public float interval;
}
