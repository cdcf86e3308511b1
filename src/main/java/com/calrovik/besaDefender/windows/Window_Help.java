/*
 * Builds a paged tutorial viewer from the tutorial waves of the first levels, showing one message
 * per OK press and closing once the list runs out. onShow rebuilds the message list and resets the
 * cursor on every show. _showNextMessage both renders the next entry and advances past it.
 */
package com.calrovik.besaDefender.windows;

import android.view.View;

import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.IWaveData;
import com.calrovik.besaDefender.gameData.LevelData;
import com.calrovik.besaDefender.gameData.LevelDesc;
import com.calrovik.besaDefender.gameData.TutorialData;
import com.calrovik.besaDefender.level.LevelPlayer;
import com.calrovik.besaDefender.ui.Window;

import java.util.ArrayList;

public class Window_Help extends Window {
	/**
	 * At most this many levels, counted from the first, are scanned for tutorial waves.
	 */
	private static final int NUM_LEVELS = 5;
	private ArrayList<TutorialData> _messages = new ArrayList<TutorialData>();
	private int _nextMessage = 0;

	@Override
	public void onCreate() {
	}

	@Override
	public void onShow() {
		_parent.setContentView(R.layout.main_help);
		resetHandlers();
		
		LevelDesc[] levels = GameData.getLevels();
		
		_messages.clear();
		int count = Math.min(levels.length, NUM_LEVELS);
		for (int levelId = 0; levelId < count; ++levelId) {
			try {
				LevelData level = LevelPlayer.loadLevel(levels[levelId]);
				for (int waveId = 0; waveId < level.waves.length; ++waveId) {
					IWaveData wave = level.waves[waveId];
					if (wave instanceof TutorialData) {
						_messages.add((TutorialData)wave);
					}
				}
			} catch (Exception e) {
				// nothing :: can fail in case if level not exist
			}
			// The shop introduction goes right after the first level's messages, whether or not
			// that level loaded.
			if (levelId == 0) {
				try {
					TutorialData shopIntro = new TutorialData();
					shopIntro.message = _parent.getString(R.string.tut_ui_text1);
					shopIntro.image = new DrawableId("t_tutorial_intermission_shop");
					_messages.add(shopIntro);
				} catch (Exception e) {
				}
			}
		}
		_nextMessage = 0;
		
		setOnClick(R.id.btOk, "btOk_Click");
		// With no messages collected, the window closes immediately instead of showing an empty
		// page.
		if (!_showNextMessage()) {
			_parent.hideWindow(this);
		}
	}
	
	/**
	 * Returns false when every message has been shown and leaves the current view unchanged.
	 * Otherwise it fills the tutorial panel with BackOpacity.None and steps the cursor to the next
	 * message.
	 */
	private boolean _showNextMessage() {
		boolean result = false;
		if (_nextMessage < _messages.size()) {
			TutorialData tutMessage = _messages.get(_nextMessage);
			Window_Tutorial.initView(
				_parent.findViewById(R.id.pTutorial),
				tutMessage.message, 
				tutMessage.image, 
				0, 
				Window_Tutorial.BackOpacity.None
			);
			++_nextMessage;
			result = true;
		}
		return result;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onBackButton() {
		return false;
	}
	
	public void btOk_Click(View v) {
		if (!_showNextMessage()) {
			_parent.hideWindow(this);
		}
	}
}
