/*
 * Plain record of one bought upgrade: its data name and level.
 */
package com.calrovik.besaDefender;

public class ProfileUpgrade {

	//
	// Fields
	//
	
	public String name;
	public int    level;

}
