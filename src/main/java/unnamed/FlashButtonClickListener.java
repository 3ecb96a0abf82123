package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Switches between the LED and the lit screen; with no camera (screen mode 2) it opens the effects.
 */
public class FlashButtonClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public FlashButtonClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		if (Flashlight.getScreenMode(flashlight) == 2) {
			Flashlight.showEffectsDialog(flashlight);
			return;
		}
		Flashlight.setCameraMode(flashlight, !Flashlight.isCameraMode(flashlight));
		Flashlight.requestReset(flashlight);
		flashlight.setEffect(0, false, false);
	}
}
