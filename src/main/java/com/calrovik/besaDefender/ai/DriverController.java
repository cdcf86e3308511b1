package com.calrovik.besaDefender.ai;

import android.graphics.PointF;

import com.calrovik.besaDefender.gameData.WeaponData;
import com.calrovik.besaDefender.gameData.WeaponMount;
import com.calrovik.besaDefender.world.BitmapList;
import com.calrovik.besaDefender.world.PlayerBase;

/**
 * Drives left toward the player's base, stops once the base is in reach of its shortest-range
 * weapon, then turns and aims at the base and fires.
 */
public class DriverController extends AIController {

	/** Stops this share of the range short, so the shots still reach after braking. */
	private static final float STOP_K = 0.8f;

	private float _range;

	@Override
	public void bind(IAIObject object) {
		super.bind(object);
		_range = Float.MAX_VALUE;
		if (object.getData().weapons != null) {
			for (WeaponMount m : object.getData().weapons) {
				WeaponData d = m != null ? m.getData() : null;
				if (d != null) {
					_range = Math.min(_range, d.range * BitmapList.g_resScale.x * STOP_K);
				}
			}
		}
	}

	@Override
	public void control(float dt) {
		PlayerBase base = _object.getWorld().getBase();
		if (base == null || base.isDead()) {
			_object.setSpeed(0, false);
			return;
		}
		PointF dir = new PointF(base.getX() - _object.getX(), base.getY() - _object.getY());
		if (dir.length() - base.getWidth() / 2 > _range) {
			_object.setMoveDir(180, false);
			_object.setSpeed(1, false);
		}
		else {
			_object.setSpeed(0, false);
			// the body turns to the base too, so fixed guns bear on it
			_object.setMoveDir(dir, false);
			_object.targetToPos(new PointF(base.getX(), base.getY()), false);
			if (!_object.isRotating() && !_object.isTargeting()) {
				_object.tryShoot();
			}
		}
	}
}
