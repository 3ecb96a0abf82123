/*
 * Seek bar listener that stores the progress as the strobe speed on every change. EffectTask uses
 * that value as an index into its speed tables, so the bar's maximum must stay below their length.
 */
package unnamed;

import android.widget.SeekBar;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final Flashlight flashlight;

	public SpeedSeekBarListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Flashlight.setStrobeSpeed(flashlight, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
