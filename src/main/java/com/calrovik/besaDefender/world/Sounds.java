/*
 * Static audio front for the whole app: one sound pool for effects and at most one looping
 * MediaPlayer for music, with enable flags read from settings in init. init must run before sounds
 * can play or music can start, since both need the stored context. playMusic remembers the track
 * id, so enabling music later can recreate the same track.
 */
package com.calrovik.besaDefender.world;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;

public class Sounds {

	private static Context _context;
	private static CustomSoundPool _pool;
	private static MediaPlayer _music;
	private static int _musicId;
	private static boolean _musicPaused;
	private static boolean _soundsEnabled = true;
	private static boolean _musicEnabled = true;

	public static void init(Context ctx) {
		// Drops any earlier pool and player, so a repeated init does not leave two open.
		release();
		_context = ctx;
		_soundsEnabled = Globals.settings.isSoundsEnabled();
		_musicEnabled = Globals.settings.isMusicEnabled();
		_pool = new CustomSoundPool();
		_pool.load(ctx, R.raw.snd_shot);
		_pool.load(ctx, R.raw.snd_explosion);
	}

	public static void release() {
		_stopMusic();
		// Clearing the track keeps music silent after a re-init until playMusic is called again.
		_musicId = 0;
		_musicPaused = false;
		try {
			if (_pool != null)
				_pool.release();
		} catch (Exception e) {
			Log.e("Sounds", "release", e);
		}
		_pool = null;
	}

	public static void playMusic(int rawId) {
		// When this track already has a player it keeps running instead of restarting from the
		// beginning.
		if (_music != null && rawId == _musicId)
			return;
		_stopMusic();
		_musicId = rawId;
		_startMusic();
	}

	public static void pauseMusic(boolean pause) {
		// Remembered so that a player created later by _startMusic stays paused.
		_musicPaused = pause;
		try {
			if (_music != null) {
				if (pause)
					_music.pause();
				else
					_music.start();
			}
		} catch (Exception e) {
			Log.e("Sounds", "pauseMusic", e);
		}
	}

	public static void playSound(int rawId) {
		if (!_soundsEnabled || _pool == null)
			return;
		try {
			_pool.play(_pool.load(_context, rawId));
		} catch (Exception e) {
			Log.e("Sounds", "playSound " + rawId, e);
		}
	}

	public static boolean isSoundsEnabled() {
		return _soundsEnabled;
	}

	public static boolean isMusicEnabled() {
		return _musicEnabled;
	}

	public static void enableSounds(boolean enable) {
		_soundsEnabled = enable;
	}

	public static void enableMusic(boolean enable) {
		_musicEnabled = enable;
		// Disabling releases the player but keeps _musicId, so enabling again recreates and starts
		// the same track.
		if (enable)
			_startMusic();
		else
			_stopMusic();
	}

	private static void _startMusic() {
		if (!_musicEnabled || _musicId == 0 || _music != null || _context == null)
			return;
		try {
			_music = MediaPlayer.create(_context, _musicId);
			_music.setLooping(true);
			if (!_musicPaused)
				_music.start();
		} catch (Exception e) {
			Log.e("Sounds", "Cannot play music " + _musicId, e);
			// Left null after a failed create so that a later call can try again.
			_music = null;
		}
	}

	private static void _stopMusic() {
		try {
			if (_music != null) {
				_music.stop();
				_music.release();
			}
		} catch (Exception e) {
			Log.e("Sounds", "stopMusic", e);
		}
		_music = null;
	}
}
