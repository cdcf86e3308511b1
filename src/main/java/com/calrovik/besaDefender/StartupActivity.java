/*
 * Root activity: makes sure the globals are loaded, then opens the main menu above itself. When it
 * is back on top it reads the result left in the application object: either exit code unloads the
 * globals and finishes, the restart code also kills the process, and any other code opens the menu
 * again.
 */
package com.calrovik.besaDefender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class StartupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Startup", "onCreate");
		super.onCreate(savedInstanceState);

		((BaseDefender)getApplication()).setResult(BaseDefender.CODE_NONE);
		if (!Globals.isInitalized)
			Globals.init();
		_startMenu();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// every activity above has finished: the main menu left a result
		BaseDefender app = (BaseDefender)getApplication();
		int code = app.getResult();
		Log.i("Startup", "back on top, result=" + code);
		if (code == BaseDefender.CODE_EXIT_APP || code == BaseDefender.CODE_EXIT_WITH_RESTART) {
			app.unloadGlobals();
			finish();
			if (code == BaseDefender.CODE_EXIT_WITH_RESTART)
				android.os.Process.killProcess(android.os.Process.myPid());
		} else
			_startMenu();
	}

	private void _startMenu() {
		startActivity(new Intent(this, MainMenuActivity.class));
	}
}
