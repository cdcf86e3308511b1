package com.calrovik.besaDefender.gameData;

import com.calrovik.besaDefender.gameData.upgrades.ExtraUpgrade;

/**
 * reload is seconds between shots; range, shotSpeed (units/s) and turnSpeed (deg/s) in design units.
 */
public class WeaponData extends NamedData implements IUpgradableItem {
	public DrawableId view;
	public DrawableId shot;
	public int damage;
	public boolean piercing;
	public float reload;
	public float range;
	public float shotSpeed;
	public float turnSpeed;
	public boolean canRotate;
	public DataRef explosion;

	@Override
	public UpgradableData getData(ExtraUpgrade exUpgrade) {
		UpgradableData result = new UpgradableData();
		result.set("damage", damage);
		result.set("reload", reload);
		result.set("range", range);
		return result;
	}
}
