package unnamed;

/**
 * Takes each request off the tracker's queue and runs it.
 */
public class DispatchThread extends Thread {
	private final EzTracker ezTracker;

	public DispatchThread(EzTracker ezTracker) {
		super("EzTracker");
		this.ezTracker = ezTracker;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				ezTracker.requestQueue.take().run();
			}
		} catch (InterruptedException e) {
			return;
		}
	}
}
