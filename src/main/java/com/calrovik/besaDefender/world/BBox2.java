package com.calrovik.besaDefender.world;

import android.graphics.Rect;

/** Axis-aligned box helpers (object bounds ignore rotation). */
public class BBox2 {

	public static float clampX(float x, Rect r) {
		return Math.max(r.left, Math.min(r.right, x));
	}

	public static float clampY(float y, Rect r) {
		return Math.max(r.top, Math.min(r.bottom, y));
	}

	/** True when the bounds of a and b (centre +- half size) overlap or touch. */
	public static boolean intersects(GameObject a, GameObject b) {
		return Math.abs(a.getX() - b.getX()) * 2 <= a.getWidth() + b.getWidth()
				&& Math.abs(a.getY() - b.getY()) * 2 <= a.getHeight() + b.getHeight();
	}
}
