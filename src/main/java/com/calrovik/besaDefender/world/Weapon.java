package com.calrovik.besaDefender.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.UpgradableData;
import com.calrovik.besaDefender.gameData.WeaponData;
import com.calrovik.besaDefender.gameData.WeaponMount;
import com.calrovik.besaDefender.utils.EnvelopeAngle;

/**
 * A gun mounted on its owner: turns toward its direction (relative to the owner's rotation),
 * reloads, and fires Shots of its owner's side.
 */
public class Weapon {

	private final WeaponData _data;
	private final GameObject _owner;
	private final PointF _mount;
	private final boolean _instantTurn;
	private final int _damage;
	private final float _reload;
	private final float _range;
	private final EnvelopeAngle _dir = new EnvelopeAngle();
	private float _reloadTimer;
	private Bitmap _bmp;
	private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * values: the owner's upgraded "damage", "reload" and "range", or null for the data's own.
	 * instantTurn: every setDir turns at once (the base's turrets aim where the player touches).
	 */
	public Weapon(WeaponMount mount, WeaponData data, GameObject owner, UpgradableData values, boolean instantTurn) {
		_data = data;
		_owner = owner;
		_mount = mount.pos != null ? new PointF(mount.pos.x * BitmapList.g_resScale.x, mount.pos.y * BitmapList.g_resScale.y) : new PointF();
		_instantTurn = instantTurn;
		_damage = values != null ? values.getInt("damage") : data.damage;
		_reload = values != null ? values.get("reload") : data.reload;
		_range = (values != null ? values.get("range") : data.range) * BitmapList.g_resScale.x;
		if (data.view != null && data.view.isValid()) {
			_bmp = Globals.bitmaps.getBitmap(data.view);
		}
	}

	public WeaponData getData() {
		return _data;
	}

	public int getDamage() {
		return _damage;
	}

	public int getBitmapWidth() {
		return _bmp != null ? _bmp.getWidth() : 0;
	}

	public int getBitmapHeight() {
		return _bmp != null ? _bmp.getHeight() : 0;
	}

	public boolean canRotate() {
		return _data.canRotate;
	}

	/** World position: the owner's centre plus the mount offset turned with the owner. */
	public Point getPosition() {
		double r = Math.toRadians(_owner.getRotation());
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		return new Point((int) (_owner.getX() + _mount.x * c - _mount.y * s), (int) (_owner.getY() + _mount.x * s + _mount.y * c));
	}

	public void setDir(float angle, boolean instant) {
		_dir.setDeg(angle, instant || _instantTurn ? 0 : _data.turnSpeed);
	}

	/** Absolute heading of the barrel in degrees. */
	public float getAbsDir() {
		return _owner.getRotation() + _dir.getDeg();
	}

	public boolean isRotating() {
		return _dir.isChanging();
	}

	public void update(float dt) {
		_dir.timePass(dt);
		if (_reloadTimer > 0) {
			_reloadTimer -= dt;
		}
	}

	public boolean canShoot() {
		return _reloadTimer <= 0;
	}

	public boolean tryShoot() {
		if (!canShoot()) {
			return false;
		}
		_reloadTimer = _reload;
		Point p = getPosition();
		_owner.getWorld().addObject(new Shot(this, _owner.getSide(), p.x, p.y, getAbsDir(), _range));
		Sounds.playSound(R.raw.snd_shot);
		return true;
	}

	/** Drawn on the owner's unit layer, the canvas at the owner's top-left corner. */
	public void draw(Canvas canvas, int layer, ColorFilter filter) {
		if (_bmp == null || (layer & (GameWorld.LAYER_GROUND | GameWorld.LAYER_AIR)) == 0) {
			return;
		}
		Point p = getPosition();
		canvas.save();
		canvas.translate(p.x - _owner.getX() + _owner.getWidth() / 2, p.y - _owner.getY() + _owner.getHeight() / 2);
		canvas.rotate(getAbsDir());
		_paint.setColorFilter(filter);
		canvas.drawBitmap(_bmp, -_bmp.getWidth() / 2, -_bmp.getHeight() / 2, _paint);
		canvas.restore();
	}

	/** The range circle, in world coordinates. */
	public void debugDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.RED);
		Point pos = getPosition();
		canvas.drawCircle(pos.x, pos.y, _range, p);
	}
}
