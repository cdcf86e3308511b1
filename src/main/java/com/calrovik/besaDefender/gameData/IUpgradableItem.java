/*
 * Game data whose numbers upgrades can change: getData returns them by key in a new
 * UpgradableData.
 */
package com.calrovik.besaDefender.gameData;

import com.calrovik.besaDefender.gameData.upgrades.ExtraUpgrade;

public interface IUpgradableItem {
	UpgradableData getData(ExtraUpgrade exUpgrade);
}
