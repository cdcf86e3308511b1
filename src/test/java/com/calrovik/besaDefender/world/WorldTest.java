/*
 * Simulates GameWorld levels in fixed steps of 0.05 s, with the test itself as the level listener,
 * which counts wins and losses and keeps the last tutorial shown. Levels are built in code from
 * waves of named enemies. Helpers take the first enemy found, count shots by side and drive an
 * enemy in until it hurts the base. Each test gets a new world the size of
 * BitmapList.g_screenSize, with profile 0 created and selected, so kills and rewards go to that
 * profile.
 */
package com.calrovik.besaDefender.world;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.gameData.*;
import com.calrovik.besaDefender.level.ILevelListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorldTest implements ILevelListener {
	private GameWorld _w;
	private int _won, _lost;
	private TutorialData _tut;

	public void onTutorial(TutorialData t) { _tut = t; }
	public void onLevelWon() { _won++; }
	public void onLevelLost() { _lost++; }

	@Before
	public void setUp() {
		Globals.initSettings(RuntimeEnvironment.getApplication());
		Globals.init();
		Globals.profiles.create(0);
		Globals.profiles.select(0);
		_w = new GameWorld(BitmapList.g_screenSize.x, BitmapList.g_screenSize.y);
		_w.setListener(this);
	}

	/**
	 * start(1) with no waves starts a level that sends no enemies, and the tests then add their
	 * objects by hand.
	 */
	private void start(float mult, IWaveData... waves) throws Exception {
		LevelData l = new LevelData();
		l.waves = waves;
		_w.startLevel(l, mult);
	}

	private static EnemyWave wave(int power, float interval, String... names) {
		EnemyWave w = new EnemyWave();
		w.power = power;
		w.interval = interval;
		w.enemies = new DataRef[names.length];
		for (int i = 0; i < names.length; i++) w.enemies[i] = new DataRef(names[i]);
		return w;
	}

	private void run(float seconds) {
		// run(0.1f) does two updates; over longer spans, float rounding of the sum can shift the
		// step count by one.
		for (float t = 0; t < seconds; t += 0.05f) _w.update(0.05f);
	}

	private Enemy enemy() {
		// The radius 1e6 around the origin takes in the whole world; the first enemy listed is
		// returned, or null when there is none.
		ArrayList<Enemy> e = _w.getEnemiesInRadius(0, 0, 1e6f);
		return e.isEmpty() ? null : e.get(0);
	}

	private int shots(int side) {
		int n = 0;
		for (GameObject o : _w.getObjects()) if (o instanceof Shot && o.getSide() == side) n++;
		return n;
	}

	// drives the wave's first enemy in, until it stands in range and has hit the base
	private Enemy enterAndFire() throws Exception {
		start(1, wave(10, 5, "jeep"));
		PlayerBase base = _w.getBase();
		run(0.1f);
		Enemy e = enemy();
		float x0 = e.getX();
		// Takes up to 2000 steps (100 s) and stops at the first loss of base hit points.
		for (int i = 0; i < 2000 && base.getHitPoints() == base.getMaxHitPoints(); i++) _w.update(0.05f);
		assertTrue(e.getX() < x0);
		assertTrue(base.getHitPoints() < base.getMaxHitPoints());
		return e;
	}

	@Test
	public void enemiesEnterStopInRangeAndHitTheBase() throws Exception {
		Enemy e = enterAndFire();
		run(1);
		float x = e.getX();
		int hp = _w.getBase().getHitPoints();
		run(3);
		assertFalse(e.isMoving());
		assertEquals(x, e.getX(), 0.01f);
		assertTrue(_w.getBase().getHitPoints() < hp);
	}

	@Test
	public void turretShotsKillEnemies() throws Exception {
		Profile p = Globals.profiles.getCurrent();
		start(1, wave(25, 5, "tank"));
		run(0.1f);
		Enemy e = enemy();
		// Since && binds tighter than ||, this runs until the tank stops (at most 2000 steps) and
		// always for at least 40 steps, which is 2 s.
		for (int i = 0; i < 2000 && e.isMoving() || i < 40; i++) _w.update(0.05f);
		int silver = p.getSilver();
		_w.getBase().fireAt(e.getX(), e.getY());
		run(2);
		// Worked value: 150 hit points minus two hits, 10 and 40, each lowered by 2, leaves 150 -
		// 8 - 38 = 104.
		assertEquals(150 - (10 - 2) - (40 - 2), e.getHitPoints());
		for (int i = 0; i < 400 && !e.isDead(); i++) {
			_w.getBase().fireAt(e.getX(), e.getY());
			_w.update(0.05f);
		}
		assertTrue(e.isDead());
		// The kill pays 2 silver, the same as g_silverBonusAdd, and leaves an Explosion object in
		// the world.
		assertEquals(silver + 2, p.getSilver());
		assertEquals(1, GameWorld.globals.g_killCount);
		assertEquals(2, GameWorld.globals.g_silverBonusAdd);
		assertEquals(0, GameWorld.globals.g_enemyCount);
		boolean expl = false;
		for (GameObject o : _w.getObjects()) expl |= o.getClass() == Explosion.class;
		assertTrue(expl);
		// Only achievements of kind kill are checked, and each has counted this one kill.
		for (ProfileAchievment a : p.getAchievments()) if ("kill".equals(a.getData().kind)) assertEquals(1, a.getCount());
	}

	@Test
	public void stunFreezesMoveAndFire() throws Exception {
		Enemy e = enterAndFire();
		e.applyStun(3, (ExplosionData) GameData.getData("expl_stun", 3));
		GameObject fx = e.getStunEffect();
		assertTrue(fx instanceof StunFx && _w.getObjects().contains(fx));
		float x = e.getX();
		// Together, 1 s plus 30 steps of 0.05 s stay inside the 3 s stun; the final 2 s goes past
		// it, when the effect dies and the enemy drops it.
		run(1);
		int hp = _w.getBase().getHitPoints();
		for (int i = 0; i < 30; i++) {
			_w.update(0.05f);
			assertEquals(0, shots(2));
		}
		assertEquals(hp, _w.getBase().getHitPoints());
		assertEquals(x, e.getX(), 0);
		run(2);
		assertTrue(fx.isDead());
		assertNull(e.getStunEffect());
	}

	@Test
	public void levelWonWhenWavesDoneAndNoEnemyLeftLostAtBaseHpZero() throws Exception {
		start(1, wave(10, 0.5f, "jeep"));
		run(2);
		assertEquals(0, _won);
		// No win is reported while the enemy lives; this damage call on it lets the next 0.2 s
		// report exactly one win.
		enemy().doDamage(-1, false);
		run(0.2f);
		assertEquals(1, _won);
		assertTrue(_w.isLevelEnded());
		// Restarting in the same world keeps this listener, so damaging the base adds one loss and
		// no second win.
		start(1, wave(10, 0.5f, "jeep"));
		_w.getBase().doDamage(-1, false);
		run(1);
		assertEquals(1, _lost);
		assertEquals(1, _won);
	}

	@Test
	public void piercingShotCarriesItsDamageOn() throws Exception {
		// Two jeeps stand 150 and 210 to the side of the base when a 100-damage shot is fired. A
		// piercing shot kills both, while a plain shot kills the first and leaves the second at
		// 40.
		for (boolean piercing : new boolean[] {true, false}) {
			start(1);
			PlayerBase base = _w.getBase();
			WeaponData wd = new WeaponData();
			wd.damage = 100;
			wd.piercing = piercing;
			wd.shotSpeed = 300;
			wd.range = 1000;
			Enemy[] es = new Enemy[2];
			for (int i = 0; i < 2; i++) {
				es[i] = new Enemy((EnemyData) GameData.getData("jeep", 1));
				es[i].setPosition(base.getX() + 150 + 60 * i, base.getY(), false);
				_w.addObject(es[i]);
			}
			new Weapon(new WeaponMount(), wd, base, null, true).tryShoot();
			run(2);
			assertTrue(es[0].isDead());
			assertEquals(piercing, es[1].isDead());
			assertEquals(piercing ? 0 : 40, es[1].getHitPoints());
		}
	}

	@Test
	public void movementIsClampedToTheMovingRect() throws Exception {
		start(1);
		Enemy e = new Enemy((EnemyData) GameData.getData("jeep", 1));
		e.setPosition(_w.getWidth() / 2, _w.getHeight() / 2, false);
		_w.addObject(e);
		// Heading -90 at speed 1 for 20 s moves the jeep toward smaller y until it is held at the
		// top edge of the moving rect.
		e.setMoveDir(-90, true);
		e.setSpeed(1, true);
		run(20);
		assertEquals(_w.getMovingRect().top, e.getY(), 0.01f);
	}

	@Test
	public void tutorialThenWaveSpendsPowerTimesMult() throws Exception {
		TutorialData t = new TutorialData();
		// The tutorial wave comes first and reaches the listener on the first update; the enemy
		// wave then spends power 100 times 1.5.
		start(1.5f, t, wave(100, 0.1f, "jeep", "tank"));
		_w.update(0.05f);
		assertSame(t, _tut);
		run(3);
		// 150 = 5 jeeps (10) + 4 tanks (25)
		assertEquals(9, GameWorld.globals.g_enemyCount);
		assertEquals(0, _won);
	}

	@Test
	public void groundAndAirLayersDrawInOrder() throws Exception {
		start(1);
		Enemy jeep = new Enemy((EnemyData) GameData.getData("jeep", 1));
		Enemy heli = new Enemy((EnemyData) GameData.getData("heli", 1));
		assertEquals(4 | 2 | 0x40, jeep.getLayers());
		assertEquals(8 | 2 | 0x40, heli.getLayers());
		final ArrayList<Integer> drawn = new ArrayList<Integer>();
		GameObject o = new GameObject(0) {
			public void onDraw(Canvas c, int layer) { drawn.add(layer); }
		};
		// The flags 0x7f put the probe on every layer bit from 1 to 0x40, yet draw calls it only
		// for 1, 4, 8, 16 and 0x40, in that order.
		o.setView(null, 0x7f);
		_w.addObject(jeep);
		_w.addObject(heli);
		_w.addObject(o);
		// The debug flags are static, so they are set back to false right after drawing.
		GameWorld.g_showBounds = GameWorld.g_showDebugText = true;
		_w.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		GameWorld.g_showBounds = GameWorld.g_showDebugText = false;
		assertEquals(Arrays.asList(1, 4, 8, 16, 0x40), drawn);
	}

	// ids 16 apart share their low bits: each keeps its own cached bitmap at a scale such as 1.5
	@Test
	public void bitmapCacheKeepsDrawablesApartAtEveryScale() {
		DrawableId a = new DrawableId("e_jeep");
		DrawableId b = new DrawableId(Globals.resources.getResourceEntryName(a.getId() + 16));
		assertNotSame(Globals.bitmaps.getBitmap(a, 1.5f), Globals.bitmaps.getBitmap(b, 1.5f));
	}
}
