package com.calrovik.besaDefender.world;

/** An object that damages what it collides with (see DamageableObject.onCollision). */
public interface IDamager {

	int getDamage();

	boolean isPiercing();

	void setDamage(int damage);
}
