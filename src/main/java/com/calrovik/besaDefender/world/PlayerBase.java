package com.calrovik.besaDefender.world;

import android.graphics.Canvas;
import android.graphics.Point;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.gameData.BaseData;
import com.calrovik.besaDefender.render.StaticRenderer;
import com.calrovik.besaDefender.utils.MathUtils;

/**
 * The player's base (side 1) with its turrets; hp and the turrets' damage, reload and range
 * come from the current profile's upgrades.
 */
public class PlayerBase extends DamageableObject {

	private final Weapon[] _turrets;

	public PlayerBase(BaseData data) {
		super(F_COLLIDE | F_UPDATE);
		setView(data.view != null && data.view.isValid() ? new StaticRenderer(data.view) : null,
				GameWorld.LAYER_GROUND | GameWorld.LAYER_HIT | GameWorld.LAYER_BARS);
		Profile profile = Globals.profiles.getCurrent();
		setupHp(profile.getUpgradedData(data).getInt("hp"), data.armor);
		_turrets = new Weapon[data.turrets != null ? data.turrets.length : 0];
		for (int i = 0; i < _turrets.length; i++) {
			_turrets[i] = new Weapon(data.turrets[i], data.turrets[i].getData(), this, profile.getUpgradedData(data.turrets[i].getData()), true);
		}
	}

	public Weapon[] getTurrets() {
		return _turrets;
	}

	/** Aims every turret at the point and fires those that are reloaded. */
	public void fireAt(float x, float y) {
		for (Weapon w : _turrets) {
			Point p = w.getPosition();
			w.setDir(MathUtils.angleDeg(x - p.x, y - p.y) - getRotation(), true);
			w.tryShoot();
		}
	}

	@Override
	public void onUpdate(float dt) {
		super.onUpdate(dt);
		for (Weapon w : _turrets) {
			w.update(dt);
		}
	}

	@Override
	public void onDraw(Canvas canvas, int layer) {
		if (layer == GameWorld.LAYER_BARS) {
			drawLifeBar(canvas);
			return;
		}
		super.onDraw(canvas, layer);
		for (Weapon w : _turrets) {
			w.draw(canvas, layer, getFilter());
		}
	}

	@Override
	public void debugDraw(Canvas canvas) {
		super.debugDraw(canvas);
		if (GameWorld.g_showBounds) {
			for (Weapon w : _turrets) {
				w.debugDraw(canvas);
			}
		}
	}

	@Override
	public int getSide() {
		return 1;
	}

	@Override
	protected boolean canDamage() {
		return true;
	}

	/** A base at 0 hp is dead; the world then reports the level lost. */
	@Override
	protected void onLifeEnded() {
		getWorld().killObject(this);
	}

	@Override
	protected void onDamageApplied(int value) {
	}
}
