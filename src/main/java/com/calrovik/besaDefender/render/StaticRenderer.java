/*
 * Draws the whole bitmap as one frame, using the base renderer unchanged.
 */
package com.calrovik.besaDefender.render;

import com.calrovik.besaDefender.gameData.DrawableId;

public class StaticRenderer extends Renderer {

	public StaticRenderer(DrawableId id) {
		super(id);
	}
}
