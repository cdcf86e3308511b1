package com.calrovik.besaDefender.world;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.calrovik.besaDefender.render.Renderer;

/**
 * Anything that lives in the GameWorld: a position (its centre), a rotation, a view drawn on the
 * layers of its mask and an optional shadow on the ground-marks layer.
 */
public abstract class GameObject {

	/** Update flag: the object takes part in the world's hit tests (collisions). */
	public static final int F_COLLIDE = 2;
	/** Update flag: the world calls onUpdate every step. */
	public static final int F_UPDATE = 16;

	private static final ColorFilter SHADOW_FILTER = new PorterDuffColorFilter(0x60000000, PorterDuff.Mode.SRC_IN);
	private static Paint _boundsPaint;

	private final int _updateFlags;
	private float _x;
	private float _y;
	private float _rotation;
	private Renderer _view;
	private int _layers;
	private Renderer _shadow;
	private Point _shadowOffset;
	private ColorFilter _filter;
	private GameWorld _world;
	private boolean _dead;

	public GameObject(int updateFlags) {
		_updateFlags = updateFlags;
	}

	public boolean hasFlag(int flag) {
		return (_updateFlags & flag) != 0;
	}

	void attach(GameWorld world) {
		_world = world;
		_dead = false;
	}

	/** Marks the object dead; returns false when it already was. */
	boolean markDead() {
		boolean was = _dead;
		_dead = true;
		return !was;
	}

	public void onUpdate(float dt) {
		if (_view != null) {
			_view.update(dt);
		}
	}

	public void onCollision(GameObject other) {
	}

	/** False skips the hit test with other (a piercing shot hits each object once). */
	public boolean canCollide(GameObject other) {
		return true;
	}

	/** The canvas is translated to the object's top-left corner by the world. */
	public void onDraw(Canvas canvas, int layer) {
		boolean shadow = layer == GameWorld.LAYER_SHADOW;
		Renderer r = shadow && _shadow != null ? _shadow : _view;
		if (r == null) {
			return;
		}
		canvas.save();
		canvas.translate(getWidth() / 2 + (shadow ? _shadowOffset.x : 0), getHeight() / 2 + (shadow ? _shadowOffset.y : 0));
		canvas.rotate(_rotation);
		r.draw(canvas, shadow ? (_shadow != null ? null : SHADOW_FILTER) : _filter);
		canvas.restore();
	}

	/** World coordinates. */
	public void debugDraw(Canvas canvas) {
		if (GameWorld.g_showBounds) {
			if (_boundsPaint == null) {
				_boundsPaint = new Paint();
				_boundsPaint.setStyle(Paint.Style.STROKE);
				_boundsPaint.setColor(Color.YELLOW);
			}
			canvas.drawRect(_x - getWidth() / 2, _y - getHeight() / 2, _x + getWidth() / 2, _y + getHeight() / 2, _boundsPaint);
		}
	}

	public void onKill() {
	}

	protected int _getBitmapWidth() {
		return _view == null ? 0 : _view.getBitmapWidth();
	}

	protected int _getBitmapHeight() {
		return _view == null ? 0 : _view.getBitmapHeight();
	}

	public int getWidth() {
		return _getBitmapWidth();
	}

	public int getHeight() {
		return _getBitmapHeight();
	}

	public int getSide() {
		return 0;
	}

	public void setView(Renderer view, int layers) {
		_view = view;
		_layers = layers;
	}

	public Renderer getView() {
		return _view;
	}

	/** A shadow without a renderer of its own is the view, darkened, at the offset. */
	public void setShadow(Renderer shadow, Point offset) {
		_shadow = shadow;
		_shadowOffset = offset;
	}

	/** The view's mask, plus the ground-marks layer when the object casts a shadow. */
	public int getLayers() {
		return _layers | (_shadowOffset != null ? GameWorld.LAYER_SHADOW : 0);
	}

	public void setFilter(ColorFilter filter) {
		_filter = filter;
	}

	public ColorFilter getFilter() {
		return _filter;
	}

	public float getX() {
		return _x;
	}

	public float getY() {
		return _y;
	}

	public Point getPositionInt() {
		return new Point((int) _x, (int) _y);
	}

	public void setPosition(float x, float y, boolean clampToMovingRect) {
		if (clampToMovingRect) {
			x = BBox2.clampX(x, _world.getMovingRect());
			y = BBox2.clampY(y, _world.getMovingRect());
		}
		_x = x;
		_y = y;
	}

	public float getRotation() {
		return _rotation;
	}

	public void setRotation(float deg) {
		_rotation = deg;
	}

	public GameWorld getWorld() {
		return _world;
	}

	public boolean isDead() {
		return _dead;
	}
}
