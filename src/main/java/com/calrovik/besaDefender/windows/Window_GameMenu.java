/*
 * Shows an in-game pause menu as an overlay on top of the game's existing content. The game is
 * paused while the menu is visible and resumed when it is hidden. Its buttons resume, restart or
 * leave to the main menu. Unless ads are disabled in settings, a banner ad is created once and
 * attached to the overlay on each show.
 */
package com.calrovik.besaDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.ui.Window;
import com.what.the.AdRequest;
import com.what.the.AdSize;
import com.what.the.AdView;

public class Window_GameMenu extends Window {
	private GameActivity _game;
	private AdView _adView = null;
	
	@Override
	public void onCreate() {
		_game = (GameActivity)_parent;
		if (!Globals.settings.isAdvDisabled()) {
			_adView = new AdView(_parent, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		}
	}

	@Override
	public void onShow() {
		LayoutInflater layoutInflater = _parent.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.game_menu, null);
		// The inflated root gets the layout's id so that onHide can find it again and detach it
		// from its parent.
		view.setId(R.layout.game_menu);
		_parent.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) ); 
		
		resetHandlers();
		setOnClick(R.id.btPlay, "btPlay_Click");		
		setOnClick(R.id.btRestart, "btRestart_Click");
		setOnClick(R.id.btHome, "btHome_Click");
		_game.pauseGame(true);
		
		if (_adView != null) {
			FrameLayout advContainer = (FrameLayout)_parent.findViewById(R.id.pAdv);
			advContainer.addView(_adView);
			_adView.loadAd(new AdRequest());
		}
	}

	@Override
	public void onHide() {
		// Emptying the ad container first detaches the single AdView, which must have no parent
		// before the next onShow can add it again.
		FrameLayout advContainer = (FrameLayout)_parent.findViewById(R.id.pAdv);		
		advContainer.removeAllViews();
		
		View view = _parent.findViewById(R.layout.game_menu);
		ViewManager vm = (ViewManager)view.getParent();
		vm.removeView(view);		

		_game.pauseGame(false);
	}

	@Override
	public void onDestroy() {
		if (_adView != null) {
			_adView.destroy();
			_adView = null;
		}
	}

	@Override
	public boolean onBackButton() {
		return false;
	}

	public void btPlay_Click(View v) {
		_parent.hideWindow(this);
	}

	public void btRestart_Click(View v) {
		_parent.hideWindow(this);
		_game.restartGame();
	}

	public void btHome_Click(View v) {
		_game.exitToMenu();
	}
}
