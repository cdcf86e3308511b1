/*
 * Builds the life-bar paints once: a dark red background and a green fill, both 4 px wide.
 */
package com.calrovik.besaDefender.render;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

/** Paints shared by every game object (life bars, hit highlight). */
public class RenderGlobals {

	public Paint barHpBg = new Paint();
	public Paint barHp = new Paint();
	/**
	 * Multiplying by white keeps each channel and adding 0x70 to each lightens the drawn bitmap.
	 */
	public ColorFilter hitHilite = new LightingColorFilter(0xFFFFFF, 0x707070);

	public RenderGlobals() {
		barHpBg.setColor(Color.rgb(90, 0, 0));
		barHpBg.setStrokeWidth(4);
		barHp.setColor(Color.rgb(40, 220, 40));
		barHp.setStrokeWidth(4);
	}
}
