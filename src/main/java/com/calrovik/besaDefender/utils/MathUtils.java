/*
 * Small float-vector and angle helpers on Android PointF: rounding to integer points,
 * component-wise products, normalising and converting headings to degrees.
 */
package com.calrovik.besaDefender.utils;

import android.graphics.Point;
import android.graphics.PointF;

public class MathUtils {

	/**
	 * Each coordinate is rounded to nearest (Math.round), so 1.5 becomes 2 and -1.5 becomes -1.
	 */
	public static Point v_ip2(PointF v) {
		return new Point(Math.round(v.x), Math.round(v.y));
	}

	public static PointF mul(PointF a, PointF b) {
		return new PointF(a.x * b.x, a.y * b.y);
	}

	/**
	 * Normalises in place; a zero-length vector is left unchanged rather than divided into NaN.
	 */
	public static void normalize(PointF v) {
		float len = v.length();
		if (len > 0) {
			v.x /= len;
			v.y /= len;
		}
	}

	public static PointF getNormalized(PointF v) {
		PointF r = new PointF(v.x, v.y);
		normalize(r);
		return r;
	}

	public static float rad2deg(float rad) {
		return (float) Math.toDegrees(rad);
	}

	/** Heading of (dx, dy) in degrees, -180..180, 0 = +x, 90 = +y (down on screen). */
	public static float angleDeg(float dx, float dy) {
		return rad2deg((float) Math.atan2(dy, dx));
	}

	/** Wraps an angle to -180..180. */
	public static float wrapDeg(float deg) {
		// Java's % keeps the dividend's sign, so -190 stays -190 and becomes 170, 190 becomes
		// -170, and exactly -180 becomes 180.
		deg %= 360;
		return deg > 180 ? deg - 360 : (deg <= -180 ? deg + 360 : deg);
	}
}
