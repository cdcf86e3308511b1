/*
 * On ACTION_USER_PRESENT, when the device is unlocked, posts a reminder that opens
 * StartupActivity, unless the game was launched today or a reminder was already sent today. Both
 * checks compare TimeUtils.getToday with days stored in AppSettings, and the notify day is stored
 * after posting.
 */
package com.calrovik.besaDefender;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.calrovik.besaDefender.utils.TimeUtils;

public class SystemActReciever extends BroadcastReceiver {

	private static final String CHANNEL = "daily";
	private static final int NOTIFY_ID = 1;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
			return;
		// Relies on Globals.settings having been set by initSettings in this process.
		AppSettings settings = Globals.settings;
		long today = TimeUtils.getToday();
		// one reminder a day, and only when the game was not launched today
		if (settings.getLastLaunched() >= today || settings.getLastNotify() >= today)
			return;
		Log.i("SystemReciever", "daily reminder");
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		// Notification channels exist from API 26; creating the same channel id again just keeps
		// the one channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
				ctx.getString(R.string.notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(ctx, CHANNEL);
		} else
			b = new Notification.Builder(ctx);
		// FLAG_IMMUTABLE is required for pending intents on newer Android versions.
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, new Intent(ctx, StartupActivity.class),
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		b.setSmallIcon(R.drawable.icon_notify)
			.setContentTitle(ctx.getString(R.string.notify_title))
			.setContentText(ctx.getString(R.string.notify_text))
			.setContentIntent(pi)
			.setAutoCancel(true);
		// A fixed id means a new reminder replaces an unread one instead of stacking.
		nm.notify(NOTIFY_ID, b.build());
		settings.setLastNotify(today);
	}
}
