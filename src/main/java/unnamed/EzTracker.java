package unnamed;

import android.content.Context;

import com.google.analytics.tracking.android.Tracker;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Usage analytics: requests (Runnables) wait in requestQueue until the DispatchThread runs them
 * against the tracker.
 */
public class EzTracker {
	private static EzTracker instance;

	public Context context;
	public boolean newInstall;
	public String installMonth;
	public Tracker tracker = new Tracker("UA-00000000-0");
	public boolean enabled;
	public DispatchThread dispatchThread;
	public int activityCount;
	// The first start counts as a return from the background, so it opens a session.
	public boolean appBackgrounded = true;
	public boolean activityStarted;
	public final Object queueLock = new Object();
	public final LinkedBlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<Runnable>();

	public static synchronized EzTracker getInstance() {
		if (instance == null) {
			instance = new EzTracker();
		}
		return instance;
	}

	public void enqueue(Runnable request) {
		if (enabled) {
			synchronized (queueLock) {
				requestQueue.add(request);
			}
		}
	}

	public void trackEvent(final String category, final String action, final String label) {
		enqueue(new Runnable() {
			public void run() {
				tracker.sendEvent(category, action, label);
			}
		});
	}
}
