/*
 * An entry of the levels file: file names the level's data and powerMult scales its waves' power.
 */
package com.calrovik.besaDefender.gameData;

public class LevelDesc extends NamedData {
	public float powerMult;
	public String file;
}
