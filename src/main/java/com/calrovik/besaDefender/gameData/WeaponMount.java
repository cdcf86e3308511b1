package com.calrovik.besaDefender.gameData;

import android.graphics.PointF;

/**
 * A weapon placed on its owner; pos is the offset from the owner's centre (null = centre).
 */
public class WeaponMount {
	public DataRef weapon;
	public PointF pos;

	public WeaponData getData() {
		return (WeaponData)weapon.get();
	}
}
