/*
 * Stand-in for the analytics tracker that EzTracker hands its hits to: the analytics server is not
 * rebuilt, so each hit is written to the Android log under the tag "Analytics".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private final String trackingId;

	public Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void startSession(String installMonth, boolean newInstall) {
		Log.i("Analytics", trackingId + " session start, installed " + installMonth + (newInstall ? ", new install" : ""));
	}

	public void endSession() {
		Log.i("Analytics", trackingId + " session end");
	}

	public void sendView(String screen) {
		Log.i("Analytics", trackingId + " view " + screen);
	}

	public void sendEvent(String category, String action, String label) {
		Log.i("Analytics", trackingId + " event " + category + "/" + action + "/" + label);
	}
}
