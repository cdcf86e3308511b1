/*
 * Runs one level's objects. update moves every updating object, then tests hits between opposite
 * sides and drops dead objects. It then steps the LevelPlayer and checks for loss or win. draw
 * paints each layer in turn, translating the canvas to each object's top-left. startLevel resets
 * the static LevelGlobals and the object list and places the player base before the LevelPlayer is
 * built. The listener must be set before the first update that can end the level.
 */
package com.calrovik.besaDefender.world;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calrovik.besaDefender.gameData.BaseData;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.LevelData;
import com.calrovik.besaDefender.gameData.LevelDesc;
import com.calrovik.besaDefender.level.ILevelListener;
import com.calrovik.besaDefender.level.LevelPlayer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The objects of the level being played: updates them, tests hits between the sides, draws them
 * layer by layer and reports the end of the level to its listener.
 */
public class GameWorld {

	/**
	 * Bit flags that an object's layer mask combines; LAYER_HIT is never drawn and only marks
	 * objects for hit tests and radius queries.
	 */
	public static final int LAYER_SHADOW = 1, LAYER_HIT = 2, LAYER_GROUND = 4, LAYER_AIR = 8, LAYER_FX = 16, LAYER_BARS = 0x40;
	/**
	 * Drawing order: shadows first, then ground and air, effects, and bars on top.
	 */
	private static final int[] DRAW_LAYERS = {LAYER_SHADOW, LAYER_GROUND, LAYER_AIR, LAYER_FX, LAYER_BARS};
	private static final int GROUND_COLOR = 0xFF3C5A32;
	/** Base x, room left of the moving rect, room beyond the right edge and above/below (design units). */
	private static final float BASE_X = 60, MOVE_LEFT = 100, MARGIN = 40;
	private static final int TYPE_BASE = 5;

	public static boolean g_showDebugText = false;
	public static boolean g_showBounds = false;
	/**
	 * Static and replaced on each startLevel, so counters such as kills and enemies start from
	 * zero each level.
	 */
	public static LevelGlobals globals = new LevelGlobals();

	private final int _width;
	private final int _height;
	private final Rect _movingRect;
	private final ArrayList<GameObject> _objects = new ArrayList<GameObject>();
	private ILevelListener _listener;
	private PlayerBase _base;
	private LevelPlayer _player;
	private boolean _ended;
	private float _fps;
	private Paint _debugPaint;

	public GameWorld(int width, int height) {
		_width = width;
		_height = height;
		float sx = BitmapList.g_resScale.x, sy = BitmapList.g_resScale.y;
		// Moving rect at scale 1 on an 800x480 world: left 100, top 40, right 840, bottom 440,
		// reaching past the right edge.
		_movingRect = new Rect((int) (MOVE_LEFT * sx), (int) (MARGIN * sy), width + (int) (MARGIN * sx), height - (int) (MARGIN * sy));
	}

	public void setListener(ILevelListener listener) {
		_listener = listener;
	}

	public ILevelListener getListener() {
		return _listener;
	}

	public void startLevel(LevelDesc desc) throws Exception {
		startLevel(LevelPlayer.loadLevel(desc), desc.powerMult);
	}

	public void startLevel(LevelData level, float powerMult) throws Exception {
		// The reset comes before any object is added, so counters start clean.
		globals = new LevelGlobals();
		_objects.clear();
		_ended = false;
		_base = new PlayerBase((BaseData) GameData.getData("base", TYPE_BASE));
		// The base sits at a scaled x near the left and at mid height.
		_base.setPosition(BASE_X * BitmapList.g_resScale.x, _height / 2, false);
		addObject(_base);
		_player = new LevelPlayer(this, level, powerMult);
	}

	public void addObject(GameObject obj) {
		// Attached first, so the object can reach the world from its first update.
		obj.attach(this);
		_objects.add(obj);
	}

	/** onKill runs once; the object is removed after the current update. */
	public void killObject(GameObject obj) {
		// markDead is true only the first time, so onKill runs once however often an object is
		// killed.
		if (obj != null && obj.markDead()) {
			obj.onKill();
		}
	}

	public void update(float dt) {
		// Smoothed frame rate: at dt 0.02 the new sample adds 5 to 0.9 of the old value; dt 0
		// keeps it.
		_fps = dt > 0 ? _fps * 0.9f + 0.1f / dt : _fps;
		// An index loop that re-reads the size, so objects added during updates, such as
		// explosions, are updated in the same step.
		for (int i = 0; i < _objects.size(); i++) {
			GameObject o = _objects.get(i);
			if (!o.isDead() && o.hasFlag(GameObject.F_UPDATE)) {
				o.onUpdate(dt);
			}
		}
		// Hits are tested after all moves, on this step's positions.
		_collide();
		// Dead objects leave the list only after collisions, so removal is delayed to the end of
		// the step.
		for (Iterator<GameObject> it = _objects.iterator(); it.hasNext(); ) {
			if (it.next().isDead()) {
				it.remove();
			}
		}
		if (_player != null) {
			_player.update(dt);
		}
		// The end is reported once; loss is checked before win when both hold.
		if (!_ended && _base != null) {
			if (_base.getHitPoints() <= 0) {
				_ended = true;
				_listener.onLevelLost();
			}
			else if (_player.isDone() && globals.g_enemyCount == 0) {
				_ended = true;
				_listener.onLevelWon();
			}
		}
	}

	private static boolean _isHittable(GameObject o) {
		return !o.isDead() && o.hasFlag(GameObject.F_COLLIDE) && (o.getLayers() & LAYER_HIT) != 0;
	}

	/** Objects of opposite non-zero sides on the hit layer whose bounds touch collide, both ways. */
	private void _collide() {
		int n = _objects.size();
		for (int i = 0; i < n; i++) {
			GameObject a = _objects.get(i);
			// Each unordered pair is tested once, and the inner loop stops as soon as a stops
			// being hittable, for instance when killed by a hit.
			for (int j = i + 1; j < n && _isHittable(a); j++) {
				GameObject b = _objects.get(j);
				if (_isHittable(b) && a.getSide() != 0 && b.getSide() != 0 && a.getSide() != b.getSide()
						&& a.canCollide(b) && b.canCollide(a) && BBox2.intersects(a, b)) {
					// Both sides are told, each seeing the other.
					a.onCollision(b);
					b.onCollision(a);
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		// Clears the frame to the ground colour before the layers.
		canvas.drawColor(GROUND_COLOR);
		for (int layer : DRAW_LAYERS) {
			for (GameObject o : _objects) {
				if ((o.getLayers() & layer) != 0) {
					canvas.save();
					// The canvas is set to the top-left, and onDraw then moves to the centre.
					canvas.translate(o.getX() - o.getWidth() / 2, o.getY() - o.getHeight() / 2);
					o.onDraw(canvas, layer);
					canvas.restore();
				}
			}
		}
		if (g_showBounds || g_showDebugText) {
			debugDraw(canvas);
		}
	}

	public void debugDraw(Canvas canvas) {
		for (GameObject o : _objects) {
			o.debugDraw(canvas);
		}
		if (g_showDebugText) {
			if (_debugPaint == null) {
				_debugPaint = new Paint();
				_debugPaint.setColor(Color.WHITE);
				_debugPaint.setTextSize(16);
			}
			// The debug line sits 10 px from the bottom-left corner.
			canvas.drawText(String.format("fps %.0f objects %d enemies %d", _fps, _objects.size(), globals.g_enemyCount), 10, _height - 10, _debugPaint);
		}
	}

	public ArrayList<Enemy> getEnemiesInRadius(float x, float y, float radius) {
		ArrayList<Enemy> result = new ArrayList<Enemy>();
		for (GameObject o : _objects) {
			// Distance is measured from object centres, radius inclusive; only hittable, living
			// enemies count.
			if (o instanceof Enemy && !o.isDead() && (o.getLayers() & LAYER_HIT) != 0
					&& Math.hypot(o.getX() - x, o.getY() - y) <= radius) {
				result.add((Enemy) o);
			}
		}
		return result;
	}

	/** True when the point is off the screen by more than the margin. */
	public boolean isOutside(float x, float y) {
		// The margin is twice MARGIN at the x scale, 80 at scale 1, on both axes.
		float m = MARGIN * 2 * BitmapList.g_resScale.x;
		return x < -m || y < -m || x > _width + m || y > _height + m;
	}

	public Rect getMovingRect() {
		return _movingRect;
	}

	public PlayerBase getBase() {
		return _base;
	}

	public boolean isLevelEnded() {
		return _ended;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<GameObject> getObjects() {
		return _objects;
	}
}
