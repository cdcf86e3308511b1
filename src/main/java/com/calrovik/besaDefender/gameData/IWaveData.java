package com.calrovik.besaDefender.gameData;

/**
 * One entry of a level's waves: a TutorialData or an EnemyWave.
 */
public interface IWaveData {
}
