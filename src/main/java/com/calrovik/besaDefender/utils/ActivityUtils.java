/*
 * Helpers to switch activities, reopen the app through a given activity when Globals is not set
 * up, and open the app's store page.
 */
package com.calrovik.besaDefender.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.calrovik.besaDefender.Globals;

public class ActivityUtils {

	public static boolean checkActivityRestart(Activity activity, Class<?> cls) {
		// Returns true after starting cls and finishing the caller, so the caller should stop its
		// own setup.
		if (Globals.isInitalized)
			return false;
		Log.i("ActivityUtils", "No globals: restart through " + cls.getSimpleName());
		activity.startActivity(new Intent(activity, cls));
		activity.finish();
		return true;
	}

	public static void startActivity(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
		from.finish();
	}

	public static void doRate(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (Exception e) {
			Log.e("ActivityUtils", "No market", e);
		}
	}
}
