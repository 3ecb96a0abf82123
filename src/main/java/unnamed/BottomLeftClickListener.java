package unnamed;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * The bottom-left icon opens the backlight picker, as the brightness button does.
 */
public class BottomLeftClickListener extends BrightnessButtonClickListener {
	public BottomLeftClickListener(Flashlight flashlight) {
		super(flashlight);
	}
}
