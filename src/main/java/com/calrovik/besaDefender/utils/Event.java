/*
 * Carries an event id and the object that raised it to handlers.
 */
package com.calrovik.besaDefender.utils;

public class Event {
	public Object sender;
	public int id;
}
