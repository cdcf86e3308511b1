/*
 * Turns a d-prefixed field into a DrawableId, whose resource id is looked up at once through
 * Globals, so initSettings must have run first.
 */
package com.calrovik.besaDefender.gameData.serialization;

import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.serialization.ISerializer;

/**
 * d_field: a drawable by name.
 */
public class Serializer_DrawableId implements ISerializer {
	public String getPrefix() {
		return "d";
	}

	public Object read(String text) {
		return new DrawableId(text);
	}
}
