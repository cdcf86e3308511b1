package com.calrovik.besaDefender.gameData.upgrades;

import java.io.Writer;

/**
 * The profile's extra upgrade, given to IUpgradableItem.getData; it holds nothing yet.
 */
public class ExtraUpgrade {
	public void save(Writer writer) {
	}
}
