/*
 * Robolectric tests of the app shell: startup handing over to the main menu, the menu's error
 * dialog and back handling, the sound and music switches and how they persist across a deinit, the
 * sound pool replaying after stopAll, the help, rate and share buttons, the debug options menu,
 * and the once-a-day reminder sent on unlock. The helpers start the menu the way the app does and
 * read views and icons through Robolectric shadows.
 */
package com.calrovik.besaDefender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrovik.besaDefender.ui.WindowManager;
import com.calrovik.besaDefender.utils.TimeUtils;
import com.calrovik.besaDefender.windows.*;
import com.calrovik.besaDefender.world.CustomSoundPool;
import com.calrovik.besaDefender.world.Sounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private ActivityController<StartupActivity> _startup;

	/**
	 * Runs StartupActivity, checks that it asks for MainMenuActivity, and builds the menu from
	 * that same intent; the startup controller is kept so tests can restart it later.
	 */
	private MainMenuActivity startMenu() {
		_startup = Robolectric.buildActivity(StartupActivity.class).setup();
		Intent i = shadowOf(_startup.get()).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), i.getComponent().getClassName());
		_startup.pause().stop();
		return Robolectric.buildActivity(MainMenuActivity.class, i).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Returns the resource id the button's drawable was created from, read through the shadow,
		// so an icon's state can be compared with drawable ids.
		return shadowOf(((ImageButton)a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsMenuErrorsAndBackExits() {
		MainMenuActivity m = startMenu();
		assertTrue(m.getTopWindow() instanceof Window_MainMenu);
		assertNull(Globals.initError);
		// A menu built while initError is set opens on the system dialog carrying the message.
		Globals.initError = "bad data";
		m = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertTrue(m.getTopWindow() instanceof Window_SysDialog);
		assertTrue(text(m, R.id.txtMessage).contains("GameData init error:\nbad data"));
		Globals.initError = null;
		m.onBackPressed();
		assertTrue(m.getTopWindow() instanceof Window_MainMenu);
		m.onBackPressed();
		assertTrue(m.isFinishing());
		// Restarting startup after the menu has finished must end it at once and leave Globals
		// uninitialized; a menu created after that closes itself and sends the app back to
		// StartupActivity.
		_startup.restart();
		assertTrue(_startup.get().isFinishing());
		assertFalse(Globals.isInitalized);
		m = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertTrue(m.isFinishing());
		assertEquals(StartupActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void soundAndMusicButtonsSwitchAndAreRemembered() {
		// Every data source reports a 1000 ms length so the shadow players can be prepared, and
		// each created player is collected so it can be counted.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, s) -> players.add(s));
		MainMenuActivity m = startMenu();
		assertEquals(1, playing(players));
		click(m, R.id.btSound);
		click(m, R.id.btMusic);
		assertEquals(R.drawable.icon_ui_sound_off, icon(m, R.id.btSound));
		assertEquals(R.drawable.icon_ui_music_off, icon(m, R.id.btMusic));
		assertEquals(0, playing(players));
		// After deinit, a fresh start must still find both switches off, which shows they were
		// saved; music stays silent until it is switched on again.
		Globals.deinit();
		m = startMenu();
		assertFalse(Sounds.isSoundsEnabled());
		assertEquals(R.drawable.icon_ui_music_off, icon(m, R.id.btMusic));
		assertEquals(0, playing(players));
		click(m, R.id.btMusic);
		assertEquals(R.drawable.icon_ui_music_on, icon(m, R.id.btMusic));
		assertEquals(1, playing(players));
	}

	@Test
	public void soundPlaysAgainAfterStopAll() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, s) -> players.add(s));
		CustomSoundPool pool = new CustomSoundPool();
		int id = pool.load(RuntimeEnvironment.getApplication(), R.raw.snd_shot);
		// players.get(0) is the player created by the load; ASSERT makes any call that is invalid
		// in its current state fail, so the second play only passes if the player can be restarted
		// after stopAll.
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		pool.play(id);
		pool.stopAll();
		pool.play(id);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	/**
	 * Counts started players of the menu track: 1 means menu music is playing, 0 means it is off.
	 */
	private static int playing(ArrayList<ShadowMediaPlayer> players) {
		int n = 0;
		for (ShadowMediaPlayer s : players)
			if (s.getSourceResId() == R.raw.music_menu_01 && s.getState() == ShadowMediaPlayer.State.STARTED)
				n++;
		return n;
	}

	@Test
	public void helpPagesThroughTutorialsAndShopIntro() {
		MainMenuActivity m = startMenu();
		click(m, R.id.btHelp);
		ArrayList<String> pages = new ArrayList<>();
		// Pages are read until OK leaves the help window; the UI tutorial text must be among them
		// but not on the first page.
		while (m.getTopWindow() instanceof Window_Help) {
			pages.add(text(m, R.id.txtMessage));
			click(m, R.id.btOk);
		}
		assertTrue(pages.size() > 2);
		assertTrue(pages.indexOf(m.getString(R.string.tut_ui_text1)) > 0);
		assertTrue(m.getTopWindow() instanceof Window_MainMenu);
	}

	@Test
	public void rateOpensMarketPageAndOkCloses() {
		MainMenuActivity m = startMenu();
		click(m, R.id.btGetMore);
		// Rate starts a view intent for this package's store page and returns to the main menu;
		// when the window is opened again, OK alone closes it.
		click(m, R.id.btRate);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.calrovik.besaDefender", i.getDataString());
		assertTrue(m.getTopWindow() instanceof Window_MainMenu);
		click(m, R.id.btGetMore);
		assertTrue(m.getTopWindow() instanceof Window_Rate);
		click(m, R.id.btOk);
		assertTrue(m.getTopWindow() instanceof Window_MainMenu);
	}

	@Test
	public void shareFacebookTwitterAndNoConnection() {
		MainMenuActivity m = startMenu();
		String msg = m.getString(R.string.sh_mainMenu_text);
		click(m, R.id.btShare);
		click(m, R.id.btFacebook);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The share dialog holds a WebView as the only child of its content, and the URL it loaded
		// must carry the menu message as quote and the store page as u.
		WebView web = (WebView)((ViewGroup)d.findViewById(android.R.id.content)).getChildAt(0);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals(msg, url.getQueryParameter("quote"));
		assertEquals("https://play.google.com/store/apps/details?id=" + m.getPackageName(), url.getQueryParameter("u"));
		assertTrue(m.getTopWindow() instanceof Window_MainMenu);
		click(m, R.id.btShare);
		click(m, R.id.btTwitter);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(msg, i.getData().getQueryParameter("text"));
		// With no active network, Twitter opens nothing: the share window stays on top and a
		// no-connection toast appears.
		shadowOf((ConnectivityManager)m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(m, R.id.btShare);
		click(m, R.id.btTwitter);
		assertTrue(m.getTopWindow() instanceof Window_Share);
		assertEquals(m.getString(R.string.msg_noConnection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugMenuItems() {
		MainMenuActivity m = startMenu();
		long today = TimeUtils.getToday();
		// Item 2 moves today back one day and shows a dialog, item 3 restores it, item 4 sets the
		// game speed to 0.25, item 5 clears cookies, item 101 starts a game with profile 0 at
		// level 1, and item 1 finishes the menu so that a restarted startup kills the process.
		shadowOf(m).clickMenuItem(2);
		assertEquals(TimeUtils.addDays(today, -1), TimeUtils.getToday());
		assertTrue(m.getTopWindow() instanceof Window_SysDialog);
		m.onBackPressed();
		shadowOf(m).clickMenuItem(3);
		assertEquals(today, TimeUtils.getToday());
		shadowOf(m).clickMenuItem(4);
		assertEquals(0.25f, Globals.gameSpeedK, 0);
		shadowOf(m).clickMenuItem(4);
		String url = "https://www.facebook.com";
		CookieManager.getInstance().setCookie(url, "session=1");
		shadowOf(m).clickMenuItem(5);
		assertNull(CookieManager.getInstance().getCookie(url));
		shadowOf(m).clickMenuItem(101);
		assertEquals(GameActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Globals.profiles.get(0).getCurrentLevel());
		m = startMenu();
		shadowOf(m).clickMenuItem(1);
		assertTrue(m.isFinishing());
		_startup.restart();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void dailyReminderOncePerDayWhenNotLaunched() {
		Context ctx = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder rule, traced: a last launch yesterday gives one notice and a second unlock
		// on the same day gives none; with today moved a day ahead, a launch on that day gives
		// none, and a last launch one day back gives one again.
		long today = TimeUtils.getToday();
		Globals.settings.setLastLaunched(TimeUtils.addDays(today, -1));
		unlock(ctx);
		assertEquals(1, shadowOf(nm).size());
		nm.cancelAll();
		unlock(ctx);
		assertEquals(0, shadowOf(nm).size());
		TimeUtils.overrideToday(TimeUtils.addDays(today, 1));
		Globals.settings.setLastLaunched(TimeUtils.getToday());
		unlock(ctx);
		assertEquals(0, shadowOf(nm).size());
		Globals.settings.setLastLaunched(today);
		unlock(ctx);
		assertEquals(1, shadowOf(nm).size());
	}

	private static void unlock(Context ctx) {
		// The broadcast is delivered on the main looper, so the looper is idled before
		// notifications are counted.
		ctx.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
