package com.calrovik.besaDefender.ai;

import android.util.Log;

/** Steers an IAIObject each update; made by the name in the enemy's data. */
public abstract class AIController {

	protected IAIObject _object;

	public static AIController create(String name) {
		if ("Driver".equals(name)) {
			return new DriverController();
		}
		Log.e("AIController", "Unknown AI controller '" + name + "'");
		return null;
	}

	public void bind(IAIObject object) {
		_object = object;
	}

	public abstract void control(float dt);
}
