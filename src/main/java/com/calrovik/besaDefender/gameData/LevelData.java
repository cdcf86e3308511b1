/*
 * A level's content: its waves, each a TutorialData or an EnemyWave.
 */
package com.calrovik.besaDefender.gameData;

public class LevelData {
	public IWaveData[] waves;
}
