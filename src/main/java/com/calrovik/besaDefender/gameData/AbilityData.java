/*
 * Ability parameters read from the abilities file; getData exposes damage, radius, duration and
 * cooldown as upgradable values, while icon and explosion stay fixed. The extra upgrade argument
 * is not read.
 */
package com.calrovik.besaDefender.gameData;

import com.calrovik.besaDefender.gameData.upgrades.ExtraUpgrade;

public class AbilityData extends NamedData implements IUpgradableItem {
	public DrawableId icon;
	public int damage;
	public float radius;
	public float duration;
	public float cooldown;
	public DataRef explosion;

	@Override
	public UpgradableData getData(ExtraUpgrade exUpgrade) {
		UpgradableData result = new UpgradableData();
		result.set("damage", damage);
		result.set("radius", radius);
		result.set("duration", duration);
		result.set("cooldown", cooldown);
		return result;
	}
}
