/*
 * One enemy type from the enemies file (type 1); aiController is the name given to
 * AIController.create, and weapons resolve by name only when read.
 */
package com.calrovik.besaDefender.gameData;

import android.graphics.Point;
import android.graphics.PointF;

public class EnemyData extends NamedData {
	public DrawableId view;
	public Point frames;
	public boolean forcePlayAnim;
	public String layer;
	public DrawableId shadow;
	public PointF shadowOffset;
	public WeaponMount[] weapons;
	public int hp;
	public int armor;
	public float speed;
	public float acceleration;
	public float turnSpeed;
	public String aiController;
	public String traceType;
	public DataRef explosion;
	public int spawnPower;
}
