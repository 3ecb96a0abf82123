/*
 * Receives the colour picker's result, stores it through setColor and then passes it to
 * applyColor.
 */
package unnamed;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class ColorPickedListener implements ColorPickerDialog.OnColorPickedListener {
	private final Flashlight flashlight;

	public ColorPickedListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onColorPicked(int color) {
		flashlight.setColor(color);
		flashlight.applyColor(color);
	}
}
