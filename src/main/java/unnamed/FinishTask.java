/*
 * Wraps the activity's finish() in a Runnable so that closing can be scheduled like the other
 * tasks.
 */
package unnamed;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class FinishTask implements Runnable {
	private final Flashlight flashlight;

	public FinishTask(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void run() {
		flashlight.finish();
	}
}
