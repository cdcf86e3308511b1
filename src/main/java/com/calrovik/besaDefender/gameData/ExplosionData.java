/*
 * An explosion from the explosions file (type 3): its view, frames and duration.
 */
package com.calrovik.besaDefender.gameData;

import android.graphics.Point;

public class ExplosionData extends NamedData {
	public DrawableId view;
	public Point frames;
	public float duration;
}
