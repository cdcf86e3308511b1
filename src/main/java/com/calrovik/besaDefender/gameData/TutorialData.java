/*
 * A wave entry with a message and image; GameView pauses and opens a tutorial window for it.
 */
package com.calrovik.besaDefender.gameData;

public class TutorialData implements IWaveData {
	public String message;
	public DrawableId image;
}
