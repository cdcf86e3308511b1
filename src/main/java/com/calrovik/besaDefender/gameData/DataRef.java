package com.calrovik.besaDefender.gameData;

/**
 * Game data by name (and type when known, 0 = any), looked up in GameData on each get().
 */
public class DataRef {
	private String _name;
	private int _type;

	public DataRef(NamedData data, int type) {
		_name = data.name;
		_type = type;
	}

	public DataRef(String name) {
		_name = name;
	}

	public Object get() {
		return GameData.find(_name, _type);
	}

	public String getName() {
		return _name;
	}

	public boolean isValid() {
		return get() != null;
	}
}
