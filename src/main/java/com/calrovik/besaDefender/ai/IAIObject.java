/*
 * What an AIController steers: speed as a factor, heading as an angle or direction vector, turret
 * aim toward a point or back to zero, shooting, and position. DriverController reads its world and
 * data to find the player's base and its own weapon ranges.
 */
package com.calrovik.besaDefender.ai;

import android.graphics.PointF;

import com.calrovik.besaDefender.gameData.EnemyData;
import com.calrovik.besaDefender.world.GameWorld;

/** What an AIController drives (an Enemy). */
public interface IAIObject {

	void setSpeed(float speedK, boolean instant);
	/**
	 * Angle in degrees; DriverController passes 180 to drive left.
	 */
	void setMoveDir(float angleDeg, boolean instant);
	void setMoveDir(PointF dir, boolean instant);
	void targetToPos(PointF target, boolean instant);
	void targetToZero(boolean instant);
	boolean isRotating();
	boolean isTargeting();
	boolean isMoving();
	boolean tryShoot();
	boolean canShoot();
	void enableMove(boolean enable);
	boolean isMoveEnabled();
	float getSpeedK();
	float getX();
	float getY();
	GameWorld getWorld();
	EnemyData getData();
}
