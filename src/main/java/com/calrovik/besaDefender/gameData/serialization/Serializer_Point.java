/*
 * Turns "x,y" text into a Point under the pt prefix or a PointF under ptf; GameData registers one
 * instance of each.
 */
package com.calrovik.besaDefender.gameData.serialization;

import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.besaDefender.serialization.ISerializer;

/**
 * pt_field "x,y": a Point; ptf_field "x,y": a PointF.
 */
public class Serializer_Point implements ISerializer {
	private boolean _float;

	public Serializer_Point(boolean isFloat) {
		_float = isFloat;
	}

	public String getPrefix() {
		return _float ? "ptf" : "pt";
	}

	public Object read(String text) {
		// "3, 4" gives Point(3, 4); text without a comma throws ArrayIndexOutOfBoundsException,
		// and non-numbers throw NumberFormatException.
		String[] v = text.split(",");
		if (_float)
			return new PointF(Float.parseFloat(v[0].trim()), Float.parseFloat(v[1].trim()));
		return new Point(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()));
	}
}
