/*
 * A one-shot visual effect placed on the effects layer. It plays its animation frames once across
 * the data's duration, counts that time down each update and removes itself when it runs out.
 */
package com.calrovik.besaDefender.world;

import android.graphics.Point;

import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.ExplosionData;
import com.calrovik.besaDefender.render.AnimatedRenderer;

/** An effect that plays its frames once over its duration on the effects layer, then dies. */
public class Explosion extends GameObject {

	private float _timeLeft;

	public Explosion(ExplosionData data, Point pos) {
		// Only F_UPDATE is set, so the effect never takes part in hit tests.
		super(F_UPDATE);
		AnimatedRenderer view = null;
		// With no valid view the object has no renderer but still times out and dies.
		if (data.view != null && data.view.isValid()) {
			// The frame grid comes from data.frames, or a single frame when none is given.
			view = data.frames != null ? new AnimatedRenderer(data.view, data.frames.x, data.frames.y) : new AnimatedRenderer(data.view, 1, 1);
			// The rate is frames over duration, so the animation ends with the timer: 8 frames
			// over 0.5 s gives 16 frames a second. A duration of 0 gives rate 0.
			view.gotoAndPlay(data.duration > 0 ? view.getFrameCount() / data.duration : 0, 0, false);
		}
		setView(view, GameWorld.LAYER_FX);
		setPosition(pos.x, pos.y, false);
		_timeLeft = data.duration;
		// The sound plays on creation, even when the effect has no view.
		Sounds.playSound(R.raw.snd_explosion);
	}

	/**
	 * Changes only the time left; the frame rate set at construction stays.
	 */
	public void setDuration(float duration) {
		_timeLeft = duration;
	}

	@Override
	public void onUpdate(float dt) {
		super.onUpdate(dt);
		_timeLeft -= dt;
		// A duration of 0 or less removes the effect on its first update.
		if (_timeLeft <= 0) {
			getWorld().killObject(this);
		}
	}
}
