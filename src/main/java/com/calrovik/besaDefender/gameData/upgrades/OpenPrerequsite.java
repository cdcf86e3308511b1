package com.calrovik.besaDefender.gameData.upgrades;

import com.calrovik.besaDefender.gameData.DataRef;

/**
 * The upgrade that must reach level (1 when 0) first.
 */
public class OpenPrerequsite {
	public DataRef name;
	public int level;
}
