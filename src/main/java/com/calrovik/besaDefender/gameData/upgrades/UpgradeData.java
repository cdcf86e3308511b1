package com.calrovik.besaDefender.gameData.upgrades;

import com.calrovik.besaDefender.gameData.DataRef;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.gameData.NamedData;
import com.calrovik.besaDefender.gameData.UpgradableData;

/**
 * Upgrades the value field of object; level N (1-based) sets values, costs and money of index N-1.
 */
public class UpgradeData extends NamedData {
	public DataRef object;
	public String field;
	public String locName;
	public String locDesc;
	public DrawableId icon;
	public boolean openItem;
	public int earlyGoldCost;
	public OpenPrerequsite needOpen;
	public OpenPrerequsite[] needOpenAll;
	public float[] values;
	public int[] costs;
	public String[] money;

	public boolean isValueChange() {
		return field != null;
	}

	public int getMaxLevel() {
		return costs.length;
	}

	public void doChange(int level, UpgradableData target) {
		// a level past the last counts as the last, so +1000 is the same as MAX
		if (level > 0 && field != null)
			target.set(field, values[Math.min(level, values.length) - 1]);
	}

	public String getValueStr(UpgradableData data) {
		float v = data.get(field);
		return v == (int)v ? Integer.toString((int)v) : String.format("%.2f", v);
	}

	public int getCost(int level) {
		return costs[_index(level)];
	}

	public String getMoneyType(int level) {
		return money[_index(level)];
	}

	protected int _index(int level) {
		return Math.max(0, Math.min(level, getMaxLevel()) - 1);
	}
}
