/*
 * Runnable that hides both ad progress views when it runs, so neither spinner stays on screen
 * after that point.
 */
package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class AdProgressTimeout implements Runnable {
	private final Flashlight flashlight;

	public AdProgressTimeout(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void run() {
		Flashlight.getAdProgressOne(flashlight).setVisibility(View.GONE);
		Flashlight.getAdProgressTwo(flashlight).setVisibility(View.GONE);
	}
}
