// Stand-in for the WAPS offer-wall SDK's AppConnect: holds 0 points unless a test sets them; shows no offers.
package com.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppConnect {
	private static AppConnect _instance;
	private static int _points;

	public static void setPointsForTest(int points) {
		_points = points;
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static AppConnect getInstance(Context context) {
		if (_instance == null)
			_instance = new AppConnect();
		return _instance;
	}

	public void setAdViewClassName(String className) {
		Log.i("AppConnect", "ad view class " + className);
	}

	// the answer comes later, as the SDK's does from the network
	public void getPoints(final UpdatePointsNotifier notifier) {
		final int points = _points;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints("points", points);
			}
		});
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		_points -= amount;
		getPoints(notifier);
	}

	public void showOffers(Context context) {
		Log.i("AppConnect", "showOffers: no offer wall in this build");
	}

	public void showAppOffers(Context context) {
		Log.i("AppConnect", "showAppOffers: no offer wall in this build");
	}

	public void finalize() {
		_instance = null;
	}
}
