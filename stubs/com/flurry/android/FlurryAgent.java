// Stand-in for the Flurry Analytics SDK: records sessions and events in the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	/**
	 * Only logs: the SDK applies this flag, but this stub keeps nothing.
	 */
	public static void setReportLocation(boolean report) {
		Log.i("FlurryAgent", "setReportLocation " + report);
	}

	public static void onStartSession(Context ctx) {
		Log.i("FlurryAgent", "onStartSession " + ctx.getClass().getSimpleName());
	}

	public static void onEndSession(Context ctx) {
		Log.i("FlurryAgent", "onEndSession " + ctx.getClass().getSimpleName());
	}

	public static void onEvent(String name, Map<String, String> params) {
		Log.i("FlurryAgent", "onEvent " + name + " " + params);
	}
}
