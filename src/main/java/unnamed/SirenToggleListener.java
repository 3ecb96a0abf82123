/*
 * Checked-change listener that copies the toggle's state into the flashlight's sound flag on every
 * change, whether it comes from the user or from setChecked in code.
 */
package unnamed;

import android.widget.CompoundButton;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class SirenToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final Flashlight flashlight;

	public SirenToggleListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Flashlight.setSoundEnabled(flashlight, isChecked);
	}
}
