package com.calrovik.besaDefender.gameData;

import com.calrovik.besaDefender.gameData.upgrades.ExtraUpgrade;

/**
 * The player's base; turrets are the mounts of turret1 and turret2.
 */
public class BaseData extends NamedData implements IUpgradableItem {
	public DrawableId view;
	public int hp;
	public int armor;
	public WeaponMount[] turrets;

	@Override
	public UpgradableData getData(ExtraUpgrade exUpgrade) {
		UpgradableData result = new UpgradableData();
		result.set("hp", hp);
		return result;
	}
}
