package unnamed;

/**
 * Ends the session when the last activity stopped.
 */
public class ActivityStopRequest implements Runnable {
	private final EzTracker ezTracker;
	private final boolean endSession;

	public ActivityStopRequest(EzTracker ezTracker, boolean endSession) {
		this.ezTracker = ezTracker;
		this.endSession = endSession;
	}

	@Override
	public void run() {
		if (endSession) {
			ezTracker.tracker.endSession();
		}
	}
}
