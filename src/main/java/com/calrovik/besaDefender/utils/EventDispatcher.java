/*
 * Calls methods named by string when an event id is dispatched, passing each a new Event with the
 * sender and id.
 */
package com.calrovik.besaDefender.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EventDispatcher {

	private static class Handler {
		int id;
		Object target;
		Method method;
	}

	private ArrayList<Handler> _handlers = new ArrayList<Handler>();

	public void addHandler(int id, Object target, String methodName) {
		try {
			Handler h = new Handler();
			h.id = id;
			h.target = target;
			// getDeclaredMethod finds only methods declared on the target's own class, not
			// inherited ones; a failed lookup is logged and no handler is added.
			h.method = target.getClass().getDeclaredMethod(methodName, Event.class);
			h.method.setAccessible(true);
			_handlers.add(h);
		} catch (Exception e) {
			Log.e("Events", "No handler " + methodName, e);
		}
	}

	public void dispatchEvent(Object sender, int id) {
		Event e = new Event();
		e.sender = sender;
		e.id = id;
		// Iterates a copy so handlers may add handlers during dispatch; one failing handler is
		// logged and the rest still run.
		for (Handler h : new ArrayList<Handler>(_handlers)) {
			if (h.id != id)
				continue;
			try {
				h.method.invoke(h.target, e);
			} catch (Exception ex) {
				Log.e("Events", "Handler failed for event " + id, ex);
			}
		}
	}
}
