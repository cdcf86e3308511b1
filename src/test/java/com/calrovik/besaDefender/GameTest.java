/*
 * Robolectric tests that play a real level. The view's own thread is stopped, and the test
 * advances the world in fixed 50 ms steps while touching enemies and pressing ability and menu
 * buttons. It then checks the end dialogs, the profile's level and the achievement counters.
 * Tutorials met on the way are closed, since they pause the game.
 */
package com.calrovik.besaDefender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.windows.*;
import com.calrovik.besaDefender.world.Enemy;
import com.calrovik.besaDefender.world.GameWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<GameActivity> _ctl;
	private GameActivity _act;
	private GameView _view;
	private Profile _p;

	@Before
	public void setUp() throws Exception {
		// Each test starts from fresh globals with profile 0 created and selected, then opens
		// GameActivity.
		Globals.initSettings(RuntimeEnvironment.getApplication());
		Globals.init();
		Globals.profiles.create(0);
		Globals.profiles.select(0);
		_p = Globals.profiles.getCurrent();
		start();
	}

	private void start() throws Exception {
		_ctl = Robolectric.buildActivity(GameActivity.class).setup();
		_act = _ctl.get();
		_view = _act.getView();
		// With the render thread stopped, step() is the only source of updates, so runs are
		// repeatable.
		_view.stopThread();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		_act.findViewById(id).performClick();
		idle();
	}

	private void touch(float x, float y) {
		_act.findViewById(R.id.gameView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	// one step of 50 ms, closing the tutorial met on the way
	private void step() {
		if (_act.getTopWindow() instanceof Window_Tutorial) {
			assertTrue(_view.isGamePaused());
			click(R.id.btOk);
		}
		_view.update(0.05f);
		idle();
	}

	private ArrayList<Enemy> playUntilEnemies() {
		// At most 4000 steps, which is 200 s of game time; the 1e6 radius around the origin takes
		// in every enemy, and the loop waits for more than one.
		for (int i = 0; i < 4000; i++) {
			step();
			ArrayList<Enemy> e = _view.getWorld().getEnemiesInRadius(0, 0, 1e6f);
			if (e.size() > 1) return e;
		}
		fail("no enemies");
		return null;
	}

	/**
	 * Sums the counts of every achievement whose data kind matches, for example ability or
	 * mission.
	 */
	private int count(String kind) {
		int n = 0;
		for (ProfileAchievment a : _p.getAchievments())
			if (kind.equals(a.getData().kind)) n += a.getCount();
		return n;
	}

	private void assertEndDialog(int msg, Class<?> next) {
		assertTrue(_act.getTopWindow() instanceof Window_SysDialog);
		assertEquals(_act.getString(msg), ((TextView) _act.findViewById(R.id.txtMessage)).getText().toString());
		click(R.id.btOk);
		assertEquals(next.getName(), shadowOf(_act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newGamePlaysLevelOneToTheIntermission() {
		_view.update(0.05f);
		idle();
		assertTrue(_act.getTopWindow() instanceof Window_Tutorial);
		assertTrue(_view.isGamePaused());
		playUntilEnemies();
		// Up to 20000 steps (1000 s): each step touches the first enemy's position, until the end
		// dialog appears.
		for (int i = 0; i < 20000 && !(_act.getTopWindow() instanceof Window_SysDialog); i++) {
			ArrayList<Enemy> e = _view.getWorld().getEnemiesInRadius(0, 0, 1e6f);
			if (!e.isEmpty()) touch(e.get(0).getX(), e.get(0).getY());
			step();
		}
		assertTrue(GameWorld.globals.g_killCount > 0);
		assertEquals(1, _p.getCurrentLevel());
		assertEndDialog(R.string.game_won, IntermissionActivity.class);
	}

	@Test
	public void abilitiesFireAtTheTouchAndCoolDown() throws Exception {
		// the stun's open item is not bought yet: its button is disabled and does not arm
		TextView stun = _act.findViewById(R.id.btStun);
		assertFalse(stun.isEnabled());
		assertEquals(_act.getString(R.string.game_stun), stun.getText().toString());
		click(R.id.btStun);
		assertNull(_view.getArmed());
		// Buying the first stun upgrade and restarting the game enables the button.
		_p.doUpgrade("upg_stun_duration", 1);
		start();
		Enemy e = playUntilEnemies().get(0);
		int hp = e.getHitPoints(), used = count("ability");
		click(R.id.btAoe);
		touch(e.getX(), e.getY());
		assertTrue(e.getHitPoints() < hp);
		assertFalse(_view.getAbility(0).isReady());
		assertFalse(_act.findViewById(R.id.btAoe).isEnabled());
		// cooling down: pressing the button does not arm it
		_view.armAbility(0);
		assertNull(_view.getArmed());
		Enemy s = _view.getWorld().getEnemiesInRadius(0, 0, 1e6f).get(0);
		click(R.id.btStun);
		touch(s.getX(), s.getY());
		assertNotNull(s.getStunEffect());
		assertNull(_view.getArmed());
		// One AOE use and one stun use add two to the ability achievements.
		assertEquals(used + 2, count("ability"));
		// Up to 2000 steps (100 s) are allowed for ability 0's cooldown to end.
		for (int i = 0; i < 2000 && !_view.getAbility(0).isReady(); i++) step();
		assertTrue(_view.getAbility(0).isReady());
	}

	@Test
	public void pauseMenuResumesRestartsAndGoesHome() throws Exception {
		playUntilEnemies();
		_act.onBackPressed();
		assertTrue(_act.getTopWindow() instanceof Window_GameMenu);
		assertTrue(_act.isGamePaused());
		click(R.id.btPlay);
		assertTrue(_act.getTopWindow() instanceof Window_Game);
		assertFalse(_act.isGamePaused());
		click(R.id.btPause);
		assertTrue(_act.isGamePaused());
		click(R.id.btRestart);
		// Restart replaces the GameView, whose new thread is stopped too; the new world starts
		// with no enemies and shows the tutorial on its first update.
		GameView fresh = _act.getView();
		fresh.stopThread();
		assertNotSame(_view, fresh);
		assertTrue(fresh.getWorld().getEnemiesInRadius(0, 0, 1e6f).isEmpty());
		fresh.update(0.05f);
		idle();
		assertTrue(_act.getTopWindow() instanceof Window_Tutorial);
		click(R.id.btPause);
		click(R.id.btHome);
		assertEquals(MainMenuActivity.class.getName(), shadowOf(_act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fallenBaseLosesWithLevelUnchanged() {
		int missions = count("mission");
		// After doDamage(-1, false) on the base, the lost dialog must appear within 10 steps, one
		// mission achievement is added, and the level stays at 0.
		_view.getWorld().getBase().doDamage(-1, false);
		for (int i = 0; i < 10 && !(_act.getTopWindow() instanceof Window_SysDialog); i++) step();
		assertEquals(missions + 1, count("mission"));
		assertEquals(0, _p.getCurrentLevel());
		assertEndDialog(R.string.game_lost, IntermissionActivity.class);
	}

	@Test
	public void debugMenuEndsTheLevelOnceAndTogglesDebugInfo() throws Exception {
		boolean text = GameWorld.g_showDebugText, bounds = GameWorld.g_showBounds;
		shadowOf(_act).clickMenuItem(4);
		shadowOf(_act).clickMenuItem(5);
		assertEquals(!text, GameWorld.g_showDebugText);
		assertEquals(!bounds, GameWorld.g_showBounds);
		// A frame is drawn into an 800x480 bitmap with both debug flags flipped, then the static
		// flags are put back so later tests see their old values.
		_view.getWorld().draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		GameWorld.g_showDebugText = text;
		GameWorld.g_showBounds = bounds;
		// Items 3 and 2 end the level only once, and whichever is pressed first decides: 3 then 2
		// loses with the level still 0, while 2 then 3 wins and raises it to 1.
		shadowOf(_act).clickMenuItem(3);
		shadowOf(_act).clickMenuItem(2);
		idle();
		assertEquals(0, _p.getCurrentLevel());
		assertEndDialog(R.string.game_lost, IntermissionActivity.class);
		start();
		shadowOf(_act).clickMenuItem(2);
		shadowOf(_act).clickMenuItem(3);
		idle();
		assertEquals(1, _p.getCurrentLevel());
		// Home over the dialog: the pause menu starts nothing, and the dialog stands again after it
		_ctl.pause();
		assertTrue(_act.getTopWindow() instanceof Window_GameMenu);
		assertNull(shadowOf(_act).getNextStartedActivity());
		click(R.id.btPlay);
		assertEndDialog(R.string.game_won, IntermissionActivity.class);
	}
}
