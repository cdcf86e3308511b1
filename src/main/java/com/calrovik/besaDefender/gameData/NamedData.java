package com.calrovik.besaDefender.gameData;

/**
 * Base of every typed game data class: GameData finds it by name.
 */
public abstract class NamedData {
	public String name;
}
