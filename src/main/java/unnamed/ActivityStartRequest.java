package unnamed;

import android.app.Activity;

/**
 * Starts a new session when the app comes back from the background, then records a view of the
 * activity.
 */
public class ActivityStartRequest implements Runnable {
	private final EzTracker ezTracker;
	private final boolean wasBackgrounded;
	private final String screen;

	public ActivityStartRequest(EzTracker ezTracker, boolean wasBackgrounded, Activity activity) {
		this.ezTracker = ezTracker;
		this.wasBackgrounded = wasBackgrounded;
		this.screen = activity.getClass().getSimpleName();
	}

	@Override
	public void run() {
		if (wasBackgrounded) {
			ezTracker.tracker.startSession(ezTracker.installMonth, ezTracker.newInstall);
		}
		ezTracker.tracker.sendView(screen);
	}
}
