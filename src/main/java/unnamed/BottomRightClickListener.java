package unnamed;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * The bottom-right icon opens the colour picker, as the colour button does.
 */
public class BottomRightClickListener extends ColorButtonClickListener {
	public BottomRightClickListener(Flashlight flashlight) {
		super(flashlight);
	}
}
