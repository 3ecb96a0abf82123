/*
 * Click handler that opens the colour picker on the flashlight activity; the bottom-right icon's
 * listener reuses it by subclassing.
 */
package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class ColorButtonClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public ColorButtonClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		Flashlight.showColorPicker(flashlight);
	}
}
