/*
 * Process-wide state kept in static fields. initSettings must run first, since init reads its
 * context and resources; init then builds the event dispatcher, render globals, display-sized
 * bitmaps, fonts, sounds, game data and profiles, and sets isInitalized. deinit releases only
 * sounds and bitmaps; the other fields keep their objects. The file helpers read and write the
 * app's private storage through the stored context.
 */
package com.calrovik.besaDefender;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.render.RenderGlobals;
import com.calrovik.besaDefender.utils.EventDispatcher;
import com.calrovik.besaDefender.world.BitmapList;
import com.calrovik.besaDefender.world.Sounds;

import java.io.InputStream;
import java.io.OutputStream;

public class Globals {

	public static Context context;
	public static Resources resources;
	public static AppSettings settings;
	public static ProfileManager profiles;
	public static BitmapList bitmaps;
	public static EventDispatcher events;
	public static RenderGlobals render;
	public static Fonts fonts;
	public static boolean isDebugBuild = BuildConfig.DEBUG;
	public static boolean isInitalized;
	public static String initError;
	public static String lastLocError;
	/**
	 * Multiplies every step GameView.update takes; 1 is normal speed.
	 */
	public static float gameSpeedK = 1;

	public static void initSettings(Context ctx) {
		context = ctx;
		resources = ctx.getResources();
		settings = new AppSettings(ctx);
	}

	public static void init() {
		Log.i("Globals", "init");
		events = new EventDispatcher();
		render = new RenderGlobals();
		DisplayMetrics dm = resources.getDisplayMetrics();
		bitmaps = new BitmapList();
		bitmaps.init(dm.widthPixels, dm.heightPixels);
		fonts = new Fonts();
		Sounds.init(context);
		// Cleared before GameData.load, which sets it when loading fails.
		initError = null;
		// The result is not checked: init still marks the globals initialized, and a failure shows
		// only in initError.
		GameData.load();
		profiles = new ProfileManager();
		profiles.load();
		isInitalized = true;
	}

	public static void deinit() {
		Log.i("Globals", "deinit");
		Sounds.release();
		if (bitmaps != null)
			bitmaps.deinit();
		isInitalized = false;
	}

	public static OutputStream writeExternalFile(String fileName) throws Exception {
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null instead of throwing; logMissing false lets callers test for a file quietly.
	 */
	public static InputStream readExternalFile(String fileName, boolean logMissing) {
		try {
			return context.openFileInput(fileName);
		} catch (Exception e) {
			if (logMissing)
				Log.e("Globals", "Cannot read " + fileName, e);
			return null;
		}
	}

	public static void deleteExternalFile(String fileName) {
		context.deleteFile(fileName);
	}

	public static String localizeEx(String key) throws Exception {
		// "@title" and "title" resolve to the same string; getIdentifier returns 0 when no such
		// string exists.
		String name = key.startsWith("@") ? key.substring(1) : key;
		int id = resources.getIdentifier(name, "string", context.getPackageName());
		if (id == 0)
			throw new Exception("Unknown string: " + key);
		return resources.getString(id);
	}

	public static boolean checkInternetConnection(boolean showMessage) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		boolean connected = ni != null && ni.isConnected();
		if (!connected && showMessage)
			Toast.makeText(context, R.string.msg_noConnection, Toast.LENGTH_LONG).show();
		return connected;
	}
}
