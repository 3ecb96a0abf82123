package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Shows the menu buttons, or when they show (layout state 1) puts the mode's own layout back.
 */
public class OptionButtonClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public OptionButtonClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		int effectMode = Flashlight.getEffectMode(flashlight);
		boolean flashlightMode = effectMode == 20 || effectMode == 21;
		if (Flashlight.getLayoutState(flashlight) != 1) {
			flashlight.applyEffectLayout(1, flashlightMode ? -1000 : 5);
		} else if (flashlightMode) {
			flashlight.applyEffectLayout(3, -1000);
		} else {
			flashlight.hideOptions();
		}
	}
}
