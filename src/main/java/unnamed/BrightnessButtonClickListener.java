/*
 * Click handler that opens the backlight picker on the flashlight activity; the bottom-left icon's
 * listener reuses it by subclassing.
 */
package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class BrightnessButtonClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public BrightnessButtonClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		Flashlight.showBacklightPicker(flashlight);
	}
}
