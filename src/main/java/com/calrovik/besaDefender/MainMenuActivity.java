/*
 * Runs the main menu screen. On creation it shows the menu window and reports any startup or
 * localization error in a dialog. Across the lifecycle it pairs usage-report sessions with start
 * and stop, and plays or pauses the menu music as window focus changes. In debug builds an options
 * menu offers a process restart, shifting the game's notion of today by one day, quarter-speed
 * play, social logout and a direct jump into any level; the jump goes through profile slot 0
 * before starting the game activity.
 */
package com.calrovik.besaDefender;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.LevelDesc;
import com.calrovik.besaDefender.ui.WindowManager;
import com.calrovik.besaDefender.utils.ActivityUtils;
import com.calrovik.besaDefender.utils.TimeUtils;
import com.calrovik.besaDefender.windows.Window_MainMenu;
import com.calrovik.besaDefender.world.Sounds;

import java.util.Date;

public class MainMenuActivity extends WindowManager {

	//
	// Events
	//
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("MainMenu", "onCreate");
		
		// When the restart check returns true, super.onCreate is still called before returning,
		// because Android fails an activity whose onCreate skips it; the menu window is not built
		// in that case.
		if (ActivityUtils.checkActivityRestart(this, StartupActivity.class))
		{
			super.onCreate(savedInstanceState);
			return;
		}

        // Requests a 32-bit RGBA surface, and does so before the base onCreate runs and before any
        // window is shown.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        // image
        showWindow(new Window_MainMenu());

		Log.i("MainMenu", "Today set to " + new Date(TimeUtils.getToday()));
        
        // error?
		if (Globals.initError != null)
			showOkDialog("GameData init error:\n" + Globals.initError, "Close");
		// The init error is shown on every creation, but the localization error is cleared after
		// it is shown, so it appears only once.
		if (Globals.lastLocError != null)
		{
			showOkDialog("Loc error:\n" + Globals.lastLocError, "Close");
			Globals.lastLocError = null;
		}
    }
    
	@Override
	protected void onStart() {
		Log.i("MainMenu", "onStart");
		
		super.onStart();
		// This session start pairs with endSession in onStop, which runs before super.onStop.
		UsageReport.startSession(this);
		
		Sounds.playMusic(R.raw.music_menu_01);
	}

	@Override
	protected void onStop() {
		Log.i("MainMenu", "onStop");
		
		UsageReport.endSession(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.i("MainMenu", "onPause");

		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("MainMenu", "onResume");

		super.onResume();
	}
	
	//
	// DEBUG
	//
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Globals.isDebugBuild) {
			super.onCreateOptionsMenu(menu);
			LevelDesc[] levels = GameData.getLevels(); 
			menu.add(0, 1, 0, "KILL Process");
			menu.add(0, 2, 0, "set day -1");
			menu.add(0, 3, 0, "set day +1");
			menu.add(0, 4, 0, "Slowpoke mode");
			menu.add(0, 5, 0, "FB logout");
			// Levels are added from last to first, each with id 100 plus its index, so
			// onOptionsItemSelected gets the index back by subtracting 100; the third level, for
			// example, gets id 102 and the label '3: name xpower'.
			for (int i=levels.length-1; i>=0; --i) {
				LevelDesc l = levels[i];
				menu.add(0, 100+i, 0, Integer.toString(i + 1) + ": " + l.name + " x" + l.powerMult);
			}
			return true;
		} else
			return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Log.i("MainMenu", "kill application!");
			((BaseDefender)getApplication()).setResult(BaseDefender.CODE_EXIT_WITH_RESTART);
			this.finish();
			return true;
		} else if (item.getItemId() == 2) {
			TimeUtils.overrideToday(TimeUtils.addDays(TimeUtils.getToday(), -1));
			Log.i("MainMenu", "Today set to " + new Date(TimeUtils.getToday()));
			showOkDialog("Today set to " + new Date(TimeUtils.getToday()), "Ok");
			return true;
		} else if (item.getItemId() == 3) {
			TimeUtils.overrideToday(TimeUtils.addDays(TimeUtils.getToday(), 1));
			Log.i("MainMenu", "Today set to " + new Date(TimeUtils.getToday()));
			showOkDialog("Today set to " + new Date(TimeUtils.getToday()), "Ok");
			return true;
		} else if (item.getItemId() == 4) {
			// Toggles between normal speed 1 and 0.25; any value other than exactly 1 switches
			// back to 1.
			if (Globals.gameSpeedK == 1)
				Globals.gameSpeedK = 1.0f / 4;
			else
				Globals.gameSpeedK = 1;
			Log.i("MainMenu", "gameSpeedK set to " + Globals.gameSpeedK);
			showOkDialog("Game speed is x" + Globals.gameSpeedK, "Ok");
			return true;
		} else if (item.getItemId() == 5) {
			this.initFacebook();
			if (this.getFacebook() != null)
				this.getFacebook().logout();
			return true;
		} else {
			// Ids below 100 that matched no command give a negative index and fall through to
			// return false, and so do ids past the last level.
			int level = item.getItemId() - 100;
			LevelDesc[] levels = GameData.getLevels(); 
			if (level >= 0 && level < levels.length)
			{
				// quick make profile 0 and set the chosen level
				if (!Globals.profiles.exists(0))
					Globals.profiles.create(0);
				// If profile 0 could not be created, its slot stays empty, select returns false
				// and the game is not started.
				if (Globals.profiles.select(0)) {
				 	Globals.profiles.getCurrent().setCurrentLevel(level);
				 	
				 	// start game
					ActivityUtils.startActivity(this, GameActivity.class);
					return true;
				}
			}
		}
		return false;
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("MainMenu", "onWindowFocusChanged(" + hasFocus + ")");
				
		// Music is paused while the window has no focus and resumed when focus returns.
		Sounds.pauseMusic(!hasFocus);
		
		super.onWindowFocusChanged(hasFocus);
	}

}
