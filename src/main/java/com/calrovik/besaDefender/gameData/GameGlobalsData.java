/*
 * The single object from the globals file, read by GameData.load and returned by getGlobals.
 */
package com.calrovik.besaDefender.gameData;

public class GameGlobalsData {
	public int startupGold;
	public int startupSilver;
	public int[] everyDay;
	public ShopItemData[] ingameShop;
	public String imageUrl;
}
