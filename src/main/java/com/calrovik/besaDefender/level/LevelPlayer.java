package com.calrovik.besaDefender.level;

import android.graphics.Rect;

import com.calrovik.besaDefender.gameData.EnemyData;
import com.calrovik.besaDefender.gameData.EnemyWave;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.IWaveData;
import com.calrovik.besaDefender.gameData.LevelData;
import com.calrovik.besaDefender.gameData.LevelDesc;
import com.calrovik.besaDefender.gameData.TutorialData;
import com.calrovik.besaDefender.world.Enemy;
import com.calrovik.besaDefender.world.GameWorld;

import java.util.Random;

/**
 * Plays a level's waves in order. A tutorial wave goes to the listener; an enemy wave spends
 * power x powerMult on its enemies in turn, one spawn every interval s, each costing its
 * spawnPower, and ends when the next enemy costs more than is left.
 */
public class LevelPlayer {

	private final GameWorld _world;
	private final IWaveData[] _waves;
	private final float _powerMult;
	private final Random _random = new Random();
	private int _wave = -1;
	private float _budget;
	private int _nextEnemy;
	private float _timer;

	/** Reads the level's waves from its asset file (game data: localized, data serializers). */
	public static LevelData loadLevel(LevelDesc desc) throws Exception {
		return (LevelData) GameData.readFile(desc.file);
	}

	public LevelPlayer(GameWorld world, LevelData level, float powerMult) {
		_world = world;
		_waves = level.waves != null ? level.waves : new IWaveData[0];
		_powerMult = powerMult;
		_nextWave();
	}

	private void _nextWave() {
		_wave++;
		_nextEnemy = 0;
		_timer = 0;
		if (_wave < _waves.length && _waves[_wave] instanceof EnemyWave) {
			_budget = ((EnemyWave) _waves[_wave]).power * _powerMult;
		}
	}

	public boolean isDone() {
		return _wave >= _waves.length;
	}

	public void update(float dt) {
		if (isDone()) {
			return;
		}
		IWaveData wave = _waves[_wave];
		if (wave instanceof TutorialData) {
			_nextWave();
			_world.getListener().onTutorial((TutorialData) wave);
			return;
		}
		if (!(wave instanceof EnemyWave)) {
			_nextWave();
			return;
		}
		EnemyWave ew = (EnemyWave) wave;
		_timer -= dt;
		if (_timer > 0) {
			return;
		}
		EnemyData data = ew.enemies == null || ew.enemies.length == 0 ? null : (EnemyData) ew.enemies[_nextEnemy % ew.enemies.length].get();
		if (data == null || data.spawnPower > _budget) {
			_nextWave();
			return;
		}
		_budget -= data.spawnPower;
		_nextEnemy++;
		_timer = ew.interval;
		_spawn(data);
	}

	/** Enters at the right edge, at a random height of the moving rect, heading left. */
	private void _spawn(EnemyData data) {
		Rect r = _world.getMovingRect();
		Enemy e = new Enemy(data);
		e.setPosition(r.right, r.top + _random.nextFloat() * r.height(), false);
		e.setMoveDir(180, true);
		_world.addObject(e);
		e.start();
	}
}
