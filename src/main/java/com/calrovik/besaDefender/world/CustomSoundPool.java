/*
 * Keeps one MediaPlayer per sound resource and hands out 1-based ids into its list, with 0 meaning
 * the load failed. load reuses the entry of a resource that is already loaded, and play rewinds
 * and starts its player. release stops and frees every player, after which no earlier id refers to
 * anything.
 */
package com.calrovik.besaDefender.world;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

public class CustomSoundPool {
	private static class SoundInfo {
		public int resourceId;
		public MediaPlayer player;
	}

	private ArrayList<SoundInfo> _sounds = new ArrayList<SoundInfo>(); 
	
	public CustomSoundPool() {
	}
	
	public int load(Context ctx, int resourceId) {
		for (int i = 0; i < _sounds.size(); i++) {
			if (_sounds.get(i).resourceId == resourceId) {
				// A resource that is loaded again returns its existing id.
				return i+1;
			}
		}
		
		try {
			MediaPlayer player = MediaPlayer.create(ctx, resourceId);
			if (player == null) {
				return 0;
			}
			SoundInfo info = new SoundInfo();
			info.resourceId = resourceId;
			info.player = player;
			_sounds.add(info);
			return _sounds.size();
		}
		catch (Exception e) {
			// sound stays unloaded
		}
		
		return 0;
	}
	
	public int play(int id) {
		// The 0 returned by a failed load is ignored; any other id must come from load.
		if (id <= 0) return 0;
		
		SoundInfo info = _sounds.get(id-1);
		// Rewinding first makes a sound that is already playing restart from the beginning.
		info.player.seekTo(0);
		if (!info.player.isPlaying()) {
			info.player.start();
		}
		
		return id;
	}
	
	public void stopAll() {
		// Paused rather than stopped: a stopped player must be prepared again before play.
		for (SoundInfo info : _sounds) {
			if (info.player.isPlaying()) {
				info.player.pause();
			}
		}
	}
	
	public void release() {
		for (SoundInfo info : _sounds) {
			info.player.stop();
			info.player.release();
			info.player = null;
		}
		_sounds.clear();
	}
}
