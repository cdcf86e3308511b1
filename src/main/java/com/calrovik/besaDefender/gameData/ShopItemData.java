package com.calrovik.besaDefender.gameData;

/**
 * name is the market's product id; the purchase adds gold or silver.
 */
public class ShopItemData extends NamedData {
	public float cost;
	public int gold;
	public int silver;
}
