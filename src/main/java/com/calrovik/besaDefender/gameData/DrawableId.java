package com.calrovik.besaDefender.gameData;

import com.calrovik.besaDefender.Globals;

/**
 * A drawable by name; id 0 = none, below 0 = a file BitmapList loaded itself.
 */
public class DrawableId {
	private String _name;
	private int _id;

	public DrawableId(String name) {
		_name = name;
		_id = Globals.resources.getIdentifier(name, "drawable", Globals.context.getPackageName());
	}

	public boolean isValid() {
		return _id != 0;
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}
}
