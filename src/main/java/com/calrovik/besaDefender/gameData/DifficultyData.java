/*
 * An entry of the difficulties file (type 10): hp and armor multipliers, plus an opening message
 * and image.
 */
package com.calrovik.besaDefender.gameData;

public class DifficultyData extends NamedData {
	public String locName;
	public String startingMessage;
	public DrawableId startingImage;
	public boolean showTutorial;
	public float hpK;
	public float armorK;
}
