/*
 * Receives a level's tutorial steps and its win or loss outcome.
 */
package com.calrovik.besaDefender.level;

import com.calrovik.besaDefender.gameData.TutorialData;

public interface ILevelListener {

	void onTutorial(TutorialData t);

	void onLevelWon();

	void onLevelLost();
}
