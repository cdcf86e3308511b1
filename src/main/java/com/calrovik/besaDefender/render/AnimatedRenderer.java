/*
 * A frame clock, advanced by speed times dt in update, picks which cell of the frame grid the base
 * renderer draws.
 */
package com.calrovik.besaDefender.render;

import com.calrovik.besaDefender.gameData.DrawableId;

/** A bitmap cut into framesX x framesY frames, played row by row at a speed in frames per second. */
public class AnimatedRenderer extends Renderer {

	private int _framesX;
	private int _framesY;
	private float _time;
	private float _speed;
	private boolean _loop;

	public AnimatedRenderer(DrawableId id, int framesX, int framesY) {
		super(id);
		// At least one frame per axis, so the per-frame size divisions never divide by zero.
		_framesX = Math.max(1, framesX);
		_framesY = Math.max(1, framesY);
	}

	public int getFrameCount() {
		return _framesX * _framesY;
	}

	@Override
	public int getBitmapWidth() {
		return super.getBitmapWidth() / _framesX;
	}

	@Override
	public int getBitmapHeight() {
		return super.getBitmapHeight() / _framesY;
	}

	@Override
	protected int getFrame() {
		// Floors the clock and caps it at the last frame index.
		return Math.min((int) _time, getFrameCount() - 1);
	}

	public void gotoAndPlay(float speed, int frame, boolean loop) {
		_speed = speed;
		_time = frame;
		_loop = loop;
	}

	public void gotoAndStop(int frame) {
		gotoAndPlay(0, frame, false);
	}

	public void setPlaySpeed(float speed) {
		_speed = speed;
	}

	@Override
	public void update(float dt) {
		_time += _speed * dt;
		if (_time >= getFrameCount()) {
			// With 4 frames, a clock of 5.5 wraps to 1.5 (frame 1) when looping; otherwise it
			// holds at 3, the last frame.
			_time = _loop ? _time % getFrameCount() : getFrameCount() - 1;
		}
	}
}
