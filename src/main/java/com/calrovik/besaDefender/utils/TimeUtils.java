/*
 * Day arithmetic in milliseconds: today's local midnight, which a non-zero override replaces, day
 * counts between two times, and calendar day offsets.
 */
package com.calrovik.besaDefender.utils;

import java.util.Calendar;

public class TimeUtils {

	private static long _today = 0;

	public static long getToday() {
		// Zero means no override, so local midnight is computed afresh on each call.
		if (_today != 0)
			return _today;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static void overrideToday(long ms) {
		_today = ms;
	}

	public static int daysBetween(long todayMs, long lastMs) {
		// Rounding absorbs a daylight-saving hour: 23 hours gives 0.958, which rounds to 1 day.
		return (int) Math.round((todayMs - lastMs) / 86400000.0);
	}

	public static long addDays(long ms, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		// Adding calendar days keeps the wall-clock time across daylight-saving changes.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}
}
