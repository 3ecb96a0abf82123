/*
 * Receives the backlight picker's result and passes the colour's red channel to the flashlight's
 * backlight setter.
 */
package unnamed;

import android.graphics.Color;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * The picked grey's level, 0..255, becomes the backlight.
 */
public class BacklightPickedListener implements ColorPickerDialog.OnColorPickedListener {
	private final Flashlight flashlight;

	public BacklightPickedListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onColorPicked(int color) {
		// Only red is read; for a grey all three channels are equal, so 0xFF808080 gives 128.
		Flashlight.setBacklight(flashlight, Color.red(color));
	}
}
