package com.calrovik.besaDefender.utils;

/** An angle in degrees that turns toward its target the short way at a rate in deg/s; 0 turns at once. */
public class EnvelopeAngle {

	private float _deg;
	private float _target;
	private float _rate;

	public void setDeg(float deg, float rate) {
		_target = deg;
		_rate = rate;
		if (rate <= 0) {
			_deg = deg;
		}
	}

	public float getDeg() {
		return _deg;
	}

	public float getRad() {
		return (float) Math.toRadians(_deg);
	}

	public boolean isChanging() {
		return _deg != _target;
	}

	public void timePass(float dt) {
		float diff = MathUtils.wrapDeg(_target - _deg);
		float step = _rate * dt;
		if (Math.abs(diff) <= step) {
			_deg = _target;
		}
		else {
			_deg += diff > 0 ? step : -step;
		}
	}
}
