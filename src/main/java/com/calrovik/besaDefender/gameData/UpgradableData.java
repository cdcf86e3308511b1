package com.calrovik.besaDefender.gameData;

import java.util.HashMap;

/**
 * An item's upgradable values by key; a missing key reads 0.
 */
public class UpgradableData {
	private HashMap<String, Float> _values = new HashMap<String, Float>();

	public float get(String key) {
		Float v = _values.get(key);
		return v != null ? v : 0;
	}

	public int getInt(String key) {
		return Math.round(get(key));
	}

	public void set(String key, float value) {
		_values.put(key, value);
	}
}
