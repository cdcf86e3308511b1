/*
 * Static store of game data. load reads each non-null FILES entry into a list keyed by its index,
 * then globals and levels; the new map replaces _data only after every read succeeds, so a failure
 * keeps the old data and records initError. find searches those lists by name, and getData throws
 * where find gives null.
 */
package com.calrovik.besaDefender.gameData;

import android.util.Log;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.gameData.serialization.Serializer_DataRef;
import com.calrovik.besaDefender.gameData.serialization.Serializer_DrawableId;
import com.calrovik.besaDefender.gameData.serialization.Serializer_Point;
import com.calrovik.besaDefender.serialization.ObjectReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All game data, read from assets/data: one file per type id (index in FILES), globals and levels.
 */
public class GameData {

	/**
	 * Null slots read no file but keep the positions, so each index stays a type id.
	 */
	private static final String[] FILES = { null, "enemies", "weapons", "explosions", "abilities", "bases",
		"upgrades", null, "achievments", null, "difficulties" };
	private static HashMap<Integer, ArrayList<Object>> _data = new HashMap<Integer, ArrayList<Object>>();
	private static GameGlobalsData _globals;
	private static LevelDesc[] _levels;

	public static boolean load() {
		try {
			HashMap<Integer, ArrayList<Object>> data = new HashMap<Integer, ArrayList<Object>>();
			for (int type = 0; type < FILES.length; ++type) {
				if (FILES[type] != null)
					data.put(type, new ArrayList<Object>(Arrays.asList((Object[])readFile("data/" + FILES[type] + ".xml"))));
			}
			_globals = (GameGlobalsData)readFile("data/globals.xml");
			_levels = (LevelDesc[])readFile("data/levels.xml");
			_data = data;
			Log.i("GameData", "game data loaded");
			return true;
		} catch (Exception e) {
			Log.e("GameData", "Cannot load game data", e);
			Globals.initError = e.getMessage();
			return false;
		}
	}

	/**
	 * A game data reader (localized, with the game data serializers), as levels are read too.
	 */
	public static Object readFile(String file) throws Exception {
		// A fresh reader per file, with both point forms registered: pt for Point and ptf for
		// PointF.
		ObjectReader reader = new ObjectReader(true);
		reader.register(new Serializer_DataRef());
		reader.register(new Serializer_DrawableId());
		reader.register(new Serializer_Point(false));
		reader.register(new Serializer_Point(true));
		return reader.read(Globals.context.getAssets().open(file), file);
	}

	public static GameGlobalsData getGlobals() {
		return _globals;
	}

	public static LevelDesc[] getLevels() {
		return _levels;
	}

	public static Object getData(String name, int type) throws Exception {
		Object result = find(name, type);
		if (result == null)
			throw new Exception("Data '" + name + "' of type " + type + " not found");
		return result;
	}

	public static ArrayList<?> getDataList(int type) {
		ArrayList<Object> list = _data.get(type);
		// An unknown type gives an empty list rather than null.
		return list != null ? list : new ArrayList<Object>();
	}

	static Object find(String name, int type) {
		// HashMap order decides which type is searched first, so with type 0 a name shared by two
		// types returns either one.
		for (int t : _data.keySet()) {
			if (type == 0 || type == t)
				for (Object o : _data.get(t))
					if (((NamedData)o).name.equals(name))
						return o;
		}
		return null;
	}
}
