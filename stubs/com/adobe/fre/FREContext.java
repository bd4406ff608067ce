/*
 * Stand-in for the Adobe AIR runtime's FREContext (com.adobe.fre). The AIR host hands each context
 * the activity that it runs the app in (setActivity) and reads the status events that the context
 * dispatches, in order (pollStatusEvent).
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Map;

public abstract class FREContext {

	private Activity activity;
	private final LinkedList<String[]> statusEvents = new LinkedList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Only queued for pollStatusEvent; AIR delivers it to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		synchronized (statusEvents) {
			statusEvents.add(new String[]{code, level});
		}
	}

	/** Host side: the activity that AIR runs the app in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Host side: the oldest status event not yet read as {code, level}, or null. */
	public String[] pollStatusEvent() {
		synchronized (statusEvents) {
			return statusEvents.poll();
		}
	}
}
