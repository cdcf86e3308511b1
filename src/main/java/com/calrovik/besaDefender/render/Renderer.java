package com.calrovik.besaDefender.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.gameData.DrawableId;

/** The view of a game object: a bitmap (or a frame of it) drawn centred on the canvas origin. */
public abstract class Renderer {

	protected Bitmap _bmp;
	private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect _src = new Rect();
	private final Rect _dst = new Rect();

	protected Renderer(DrawableId id) {
		if (id != null && id.isValid()) {
			_bmp = Globals.bitmaps.getBitmap(id);
		}
	}

	public int getBitmapWidth() {
		return _bmp == null ? 0 : _bmp.getWidth();
	}

	public int getBitmapHeight() {
		return _bmp == null ? 0 : _bmp.getHeight();
	}

	/** The frame shown now; single-frame views show frame 0. */
	protected int getFrame() {
		return 0;
	}

	public void update(float dt) {
	}

	public void draw(Canvas canvas, ColorFilter filter) {
		if (_bmp == null) {
			return;
		}
		int w = getBitmapWidth();
		int h = getBitmapHeight();
		int cols = _bmp.getWidth() / w;
		int f = getFrame();
		_src.set(f % cols * w, f / cols * h, f % cols * w + w, f / cols * h + h);
		_dst.set(-w / 2, -h / 2, w - w / 2, h - h / 2);
		_paint.setColorFilter(filter);
		canvas.drawBitmap(_bmp, _src, _dst, _paint);
	}
}
