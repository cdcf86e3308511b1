/*
 * Shows the intermission window between levels, with menu music and a usage session tied to
 * onStart and onStop. When checkActivityRestart reports a restart toward StartupActivity, onCreate
 * runs only the base setup and shows no window.
 */
package com.calrovik.besaDefender;

import android.os.Bundle;
import android.util.Log;

import com.calrovik.besaDefender.ui.WindowManager;
import com.calrovik.besaDefender.utils.ActivityUtils;
import com.calrovik.besaDefender.windows.Window_Intermission;
import com.calrovik.besaDefender.world.Sounds;

public class IntermissionActivity extends WindowManager {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Intermission", "onCreate");
		if (ActivityUtils.checkActivityRestart(this, StartupActivity.class))
		{
			// Android requires the base onCreate even on the early return.
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		showWindow(new Window_Intermission());
	}

	@Override
	protected void onStart() {
		super.onStart();
		UsageReport.startSession(this);
		Sounds.playMusic(R.raw.music_menu_01);
	}

	@Override
	protected void onStop() {
		UsageReport.endSession(this);
		super.onStop();
	}
}
