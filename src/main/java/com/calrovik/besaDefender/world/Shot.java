/*
 * Moves a fired projectile along a fixed unit heading on each update, counting down its remaining
 * range, and removes it once that runs out or it leaves the world. Each object it meets is
 * remembered, so canCollide refuses an object already hit, and hits on damageable objects spawn
 * the weapon's explosion. Damage starts at the weapon's value, and setDamage removes the shot once
 * the damage drops to zero or below.
 */
package com.calrovik.besaDefender.world;

import android.graphics.Point;
import android.util.Log;

import com.calrovik.besaDefender.gameData.ExplosionData;
import com.calrovik.besaDefender.gameData.WeaponData;
import com.calrovik.besaDefender.render.StaticRenderer;

import java.util.ArrayList;

/**
 * What a Weapon fires: flies straight, damages the first object of the other side it meets
 * (piercing shots carry what is left on), dies when spent, past its range or off the world.
 */
public class Shot extends GameObject implements IDamager {

	private final WeaponData _data;
	private final int _side;
	private final float _dx;
	private final float _dy;
	private float _distLeft;
	private int _damage;
	private final ArrayList<GameObject> _hits = new ArrayList<GameObject>();

	public Shot(Weapon weapon, int side, float x, float y, float angleDeg, float range) {
		super(F_COLLIDE | F_UPDATE);
		_data = weapon.getData();
		_side = side;
		_damage = weapon.getDamage();
		_distLeft = range;
		// The heading is kept as a unit vector: 0 degrees gives (1, 0) and 90 gives (0, 1), so
		// each update only has to scale it by the step.
		double r = Math.toRadians(angleDeg);
		_dx = (float) Math.cos(r);
		_dy = (float) Math.sin(r);
		setView(_data.shot != null && _data.shot.isValid() ? new StaticRenderer(_data.shot) : null, GameWorld.LAYER_FX | GameWorld.LAYER_HIT);
		setPosition(x, y, false);
		setRotation(angleDeg);
	}

	@Override
	public void onUpdate(float dt) {
		super.onUpdate(dt);
		// Speed is scaled by the horizontal resolution factor, as the range is in Weapon; for
		// example shotSpeed 200, scale 1.5 and dt 0.05 move the shot 15 units.
		float step = _data.shotSpeed * BitmapList.g_resScale.x * dt;
		setPosition(getX() + _dx * step, getY() + _dy * step, false);
		_distLeft -= step;
		if (_distLeft < 0 || getWorld().isOutside(getX(), getY())) {
			getWorld().killObject(this);
		}
	}

	/** A hit on a damageable object shows the weapon's hit explosion. */
	@Override
	public void onCollision(GameObject other) {
		// The object is recorded before the explosion is spawned, so it stays excluded even if
		// spawning throws.
		_hits.add(other);
		if (other instanceof DamageableObject && _data.explosion != null) {
			ExplosionData fx = (ExplosionData) _data.explosion.get();
			if (fx != null) {
				try {
					getWorld().addObject(new Explosion(fx, new Point((int) getX(), (int) getY())));
				}
				catch (Exception e) {
					Log.e("Shot", "Error spawning hit explosion", e);
				}
			}
		}
	}

	@Override
	public boolean canCollide(GameObject other) {
		return !_hits.contains(other);
	}

	@Override
	public int getSide() {
		return _side;
	}

	public int getDamage() {
		return _damage;
	}

	public boolean isPiercing() {
		return _data.piercing;
	}

	public void setDamage(int damage) {
		_damage = damage;
		if (damage <= 0) {
			getWorld().killObject(this);
		}
	}
}
