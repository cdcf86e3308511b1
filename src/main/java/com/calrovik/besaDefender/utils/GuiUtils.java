/*
 * Helpers that cast a view to TextView to set its font or text, and toggle visibility.
 */
package com.calrovik.besaDefender.utils;

import android.view.View;
import android.widget.TextView;

import com.calrovik.besaDefender.Globals;

public class GuiUtils {

	public static void setFont(View view, int fontId) {
		((TextView) view).setTypeface(Globals.fonts.getFont(fontId));
	}

	public static void setText(View view, String text) {
		((TextView) view).setText(text);
	}

	public static void setVisible(View view, boolean visible) {
		// Uses GONE, not INVISIBLE, so a hidden view takes no layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
