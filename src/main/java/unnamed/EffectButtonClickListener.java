/*
 * Click handler that opens the effects dialog on the flashlight activity.
 */
package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class EffectButtonClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public EffectButtonClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		Flashlight.showEffectsDialog(flashlight);
	}
}
