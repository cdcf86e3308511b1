package com.calrovik.besaDefender.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Wheel marks left on the ground layer behind a point of its owner (given from the owner's
 * top-left corner); the newest MAX_MARKS stay, and they go with the owner.
 */
public class WheelTrail extends GameObject {

	private static final int MAX_MARKS = 24;

	private final GameObject _owner;
	private final Bitmap _trace;
	private final Paint _paint = new Paint();
	private final float[] _marks = new float[MAX_MARKS * 3];
	private int _count;
	private int _next;
	private float _offX;
	private float _offY;

	public WheelTrail(GameObject owner, Bitmap trace) {
		super(F_UPDATE);
		_owner = owner;
		_trace = trace;
		setView(null, GameWorld.LAYER_SHADOW);
	}

	public void init(int x, int y) {
		_offX = x - _owner.getWidth() / 2f;
		_offY = y - _owner.getHeight() / 2f;
		_owner.getWorld().addObject(this);
		updatePosition();
	}

	/** Leaves a mark when the wheel has moved a trace's width from the last one. */
	public void updatePosition() {
		double r = Math.toRadians(_owner.getRotation());
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float x = _owner.getX() + _offX * c - _offY * s;
		float y = _owner.getY() + _offX * s + _offY * c;
		if (_count > 0) {
			int last = (_next + MAX_MARKS - 1) % MAX_MARKS * 3;
			if (Math.hypot(x - _marks[last], y - _marks[last + 1]) < Math.max(1, _trace.getWidth())) {
				return;
			}
		}
		_marks[_next * 3] = x;
		_marks[_next * 3 + 1] = y;
		_marks[_next * 3 + 2] = _owner.getRotation();
		_next = (_next + 1) % MAX_MARKS;
		_count = Math.min(MAX_MARKS, _count + 1);
	}

	@Override
	public void onUpdate(float dt) {
		if (_owner.isDead()) {
			getWorld().killObject(this);
		}
	}

	/** Marks are in world coordinates (this object stays at 0,0 with no size). */
	@Override
	public void onDraw(Canvas canvas, int layer) {
		for (int i = 0; i < _count; i++) {
			canvas.save();
			canvas.translate(_marks[i * 3], _marks[i * 3 + 1]);
			canvas.rotate(_marks[i * 3 + 2]);
			canvas.drawBitmap(_trace, -_trace.getWidth() / 2, -_trace.getHeight() / 2, _paint);
			canvas.restore();
		}
	}
}
