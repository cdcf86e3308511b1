package com.calrovik.besaDefender.utils;

/** A value that moves toward its target at a rate per second; a rate of 0 jumps at once. */
public class EnvelopeF {

	private float _value;
	private float _target;
	private float _rate;

	public void set(float target, float rate) {
		_target = target;
		_rate = rate;
		if (rate <= 0) {
			_value = target;
		}
	}

	public float get() {
		return _value;
	}

	public void timePass(float dt) {
		float step = _rate * dt;
		if (Math.abs(_target - _value) <= step) {
			_value = _target;
		}
		else {
			_value += _target > _value ? step : -step;
		}
	}
}
