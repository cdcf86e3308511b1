package com.calrovik.besaDefender.gameData.upgrades;

/**
 * A one-level upgrade for cost; cost 0 or less means every profile owns it.
 */
public class UpgradeSingle extends UpgradeData {
	public int cost;

	@Override
	public int getMaxLevel() {
		return 1;
	}

	@Override
	public int getCost(int level) {
		return cost;
	}
}
