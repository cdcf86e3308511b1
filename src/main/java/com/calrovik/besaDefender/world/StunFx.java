package com.calrovik.besaDefender.world;

import android.graphics.Point;

import com.calrovik.besaDefender.gameData.ExplosionData;
import com.calrovik.besaDefender.render.AnimatedRenderer;

/** The effect shown on a stunned enemy: its frames loop for the stun's duration. */
public class StunFx extends Explosion {

	public StunFx(ExplosionData data, Point pos, float duration) {
		super(data, pos);
		setDuration(duration);
		AnimatedRenderer view = (AnimatedRenderer) getView();
		if (view != null) {
			view.gotoAndPlay(data.duration > 0 ? view.getFrameCount() / data.duration : 0, 0, true);
		}
	}
}
