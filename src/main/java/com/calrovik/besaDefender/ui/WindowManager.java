/*
 * An activity that keeps a stack of Window objects with only the top one shown: showing pushes and
 * hiding removes, with onHide and onShow calls keeping that rule, and the back button goes to the
 * top window first. It also creates Facebook and Twitter helpers on demand.
 */
package com.calrovik.besaDefender.ui;

import android.app.Activity;

import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.facebook.Facebook;
import com.calrovik.besaDefender.twitter.Twitter;
import com.calrovik.besaDefender.windows.Window_SysDialog;

import java.util.ArrayList;

public abstract class WindowManager extends Activity {

	private ArrayList<Window> _windows = new ArrayList<Window>();
	private Facebook _facebook;
	private Twitter _twitter;

	public void showWindow(Window w) {
		Window top = getTopWindow();
		if (top != null)
			top.onHide();
		_windows.add(w);
		w._parent = this;
		if (!w._created) {
			w._created = true;
			w.onCreate();
		}
		// a window that w's onCreate showed stands over w once w is shown
		Window over = getTopWindow();
		if (over != w)
			over.onHide();
		w.onShow();
		if (over != w)
			over.onShow();
	}

	public void hideWindow(Window w) {
		if (!_windows.contains(w))
			return;
		// Only hiding the top window changes what is shown, so only then is the new top shown; a
		// window below is destroyed without any show or hide.
		boolean wasTop = w == getTopWindow();
		if (wasTop)
			w.onHide();
		w.onDestroy();
		_windows.remove(w);
		Window top = getTopWindow();
		if (wasTop && top != null)
			top.onShow();
	}

	public Window getTopWindow() {
		return _windows.isEmpty() ? null : _windows.get(_windows.size() - 1);
	}

	public void hideAllWindows() {
		Window top = getTopWindow();
		if (top != null)
			top.onHide();
		// Destroys from the top down; only the top window got onHide.
		while (!_windows.isEmpty())
			_windows.remove(_windows.size() - 1).onDestroy();
	}

	public void showOkDialog(String message, String buttonText) {
		Window_SysDialog dlg = new Window_SysDialog(R.layout.dlg_system, message);
		dlg.setOk(buttonText);
		showWindow(dlg);
	}

	public void showOkDialog(int messageResId, int buttonResId) {
		showOkDialog(getString(messageResId), getString(buttonResId));
	}

	public void initFacebook() {
		// Created once; later calls keep the first instance.
		if (_facebook == null)
			_facebook = new Facebook(this);
	}

	public Facebook getFacebook() {
		return _facebook;
	}

	public void initTwitter() {
		if (_twitter == null)
			_twitter = new Twitter(this);
	}

	public Twitter getTwitter() {
		return _twitter;
	}

	@Override
	public void onBackPressed() {
		Window top = getTopWindow();
		if (top == null)
			super.onBackPressed();
		else if (!top.onBackButton())
			hideWindow(top);
	}

	@Override
	protected void onDestroy() {
		hideAllWindows();
		super.onDestroy();
	}
}
