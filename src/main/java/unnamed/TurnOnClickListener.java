/*
 * Forwards every click on the view it is set on to the given Flashlight's toggleFlash.
 */
package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class TurnOnClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public TurnOnClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		flashlight.toggleFlash();
	}
}
