/*
 * Thin static wrapper over Flurry analytics: sessions begin and end with activity onStart and
 * onStop, and payments are sent as events.
 */
package com.calrovik.besaDefender;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;

public class UsageReport {

	public static void startSession(Context ctx) {
		FlurryAgent.onStartSession(ctx);
	}

	public static void endSession(Context ctx) {
		FlurryAgent.onEndSession(ctx);
	}

	public static void reportPayment(float cost) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Locale.US keeps a dot separator: 1.5 becomes "1.50".
		params.put("cost", String.format(Locale.US, "%.2f", cost));
		FlurryAgent.onEvent("payment", params);
	}
}
