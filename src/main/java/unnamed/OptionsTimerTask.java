package unnamed;

import android.widget.TextView;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Counts the stored delay down a second at a time in the countdown view and hides the options at
 * 0. A negative delay never hides them.
 */
public class OptionsTimerTask implements Runnable {
	private final Flashlight flashlight;

	public OptionsTimerTask(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void run() {
		int seconds = Flashlight.getDelaySeconds(flashlight);
		TextView countdown = Flashlight.getCountdownView(flashlight);
		if (seconds < 0) {
			countdown.setText("");
		} else if (seconds == 0) {
			countdown.setText("");
			flashlight.hideOptions();
		} else {
			countdown.setText(String.valueOf(seconds));
			Flashlight.setDelaySeconds(flashlight, seconds - 1);
			Flashlight.getHandler(flashlight).postDelayed(this, 1000);
		}
	}
}
