/*
 * Builds one upgrade button inside the tree panel and keeps its looks in step with the current
 * profile. The constructor inflates the item, places it by margins, wires clicks to the
 * IUpgradeList and sets its colour and level text. The static helpers check prerequisites against
 * the current profile. They build a text naming the missing ones and show or hide it in the
 * panel's root view.
 */
package com.calrovik.besaDefender.windows;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.upgrades.OpenPrerequsite;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeData;
import com.calrovik.besaDefender.utils.GuiUtils;

/** An upgrade's button in the tree: icon, level "cur/max", colour by state, a frame when selected. */
public class UpgradeItem {
	/**
	 * Static and overwritten by each new item, so the prerequisite text helpers need at least one
	 * item built first.
	 */
	private static ViewGroup _panel;
	private UpgradeData _data;
	private View _view;

	public UpgradeItem(final IUpgradeList list, LayoutInflater inflater, ViewGroup parentPanel, UpgradeData data, int x, int y) {
		_data = data;
		_panel = parentPanel;
		_view = inflater.inflate(R.layout.item_upgrade, parentPanel, false);
		// The cast needs margin layout params, which the parent panel supplies when inflating with
		// the parent given.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)_view.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		((ImageView)_view.findViewById(R.id.imgUpgIcon)).setImageBitmap(Globals.bitmaps.getUiBitmap(data.icon));
		// The click passes this item, not the view, so the list can read its UpgradeData.
		_view.setOnClickListener(v -> list.doSelectUpgrade(this));
		parentPanel.addView(_view);
		// The item is in the panel before colour and level text are set, so both show at once.
		updateState();
		onUpgrade();
	}

	public UpgradeData getData() {
		return _data;
	}

	View getView() {
		return _view;
	}

	public void updateState() {
		int level = Globals.profiles.getCurrent().getUpgradeLevel(_data);
		// An owned upgrade (level above 0) wins, then one that can be bought now, and otherwise it
		// is locked.
		_view.findViewById(R.id.pUpgBody).setBackgroundResource(level > 0 ? R.drawable.upg_owned
			: checkCanUpgrade(_data) ? R.drawable.upg_can : R.drawable.upg_locked);
	}

	public void onUpgrade() {
		((TextView)_view.findViewById(R.id.txtUpgLevel)).setText(Globals.profiles.getCurrent().getUpgradeLevel(_data) + "/" + _data.getMaxLevel());
	}

	public void select(boolean selected) {
		// Resource 0 clears the frame.
		_view.setBackgroundResource(selected ? R.drawable.upg_selected : 0);
	}

	public boolean canOpenByGold() {
		// A locked openItem still at level 0 may be opened early for gold.
		return _data.openItem && _data.earlyGoldCost > 0 && Globals.profiles.getCurrent().getUpgradeLevel(_data) == 0
			&& !checkCanUpgrade(_data);
	}

	public static boolean checkCanUpgrade(UpgradeData uData) {
		// Buyable when below the max level and no prerequisite is listed as missing.
		return Globals.profiles.getCurrent().getUpgradeLevel(uData) < uData.getMaxLevel() && _missingPrereq(uData).isEmpty();
	}

	public static void showUpgradePrereq(Window_Intermission w, UpgradeData uData) {
		View txt = _panel.getRootView().findViewById(R.id.txtUpgPrereq);
		// The comma-separated list of missing prerequisites fills the m_upgNeeds format string.
		GuiUtils.setText(txt, Globals.resources.getString(R.string.m_upgNeeds, _missingPrereq(uData)));
		GuiUtils.setVisible(txt, true);
	}

	public static void hideUpgradePrereq(Window_Intermission w) {
		GuiUtils.setVisible(_panel.getRootView().findViewById(R.id.txtUpgPrereq), false);
	}

	// Names the prerequisites below their level (1 when none is given); empty when all are reached.
	private static String _missingPrereq(UpgradeData uData) {
		Profile p = Globals.profiles.getCurrent();
		StringBuilder s = new StringBuilder();
		// The single needOpen and each needOpenAll entry add to one shared list.
		if (uData.needOpen != null)
			_checkPrereq(p, uData.needOpen, s);
		if (uData.needOpenAll != null)
			for (OpenPrerequsite needOpen : uData.needOpenAll)
				_checkPrereq(p, needOpen, s);
		return s.toString();
	}

	private static void _checkPrereq(Profile p, OpenPrerequsite needOpen, StringBuilder s) {
		// A level of 0 or less is read as 1, so a prerequisite with no level needs level 1.
		int level = Math.max(1, needOpen.level);
		String name = "?";
		try {
			// Data type 6 is the upgrade list; a failed lookup or cast is logged, and the entry is
			// listed by "?".
			UpgradeData data = (UpgradeData)GameData.getData(needOpen.name.getName(), 6);
			// A prerequisite already reached adds nothing.
			if (p.getUpgradeLevel(data) >= level)
				return;
			name = data.locName;
		} catch (Exception e) {
			Log.e("UpgradeItem", "Bad prerequisite", e);
		}
		// A comma goes before every entry but the first, giving text such as "Name 2, ? 1".
		s.append(s.length() > 0 ? ", " : "").append(name).append(' ').append(level);
	}
}
