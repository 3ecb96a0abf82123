/*
 * Click handler for the rating prompt's negative button; it postpones the prompt by storing a
 * future time, then closes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Asks again a day from now, and finishes.
 */
public class RateNoListener implements DialogInterface.OnClickListener {
	private final SharedPreferences prefs;
	private final Flashlight flashlight;

	public RateNoListener(SharedPreferences prefs, Flashlight flashlight) {
		this.prefs = prefs;
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stores the current time plus 86,400,000 ms (24 hours); commit writes synchronously, so
		// the value is saved before finish runs.
		prefs.edit().putLong("RATING_TIME", System.currentTimeMillis() + 1000L * 60 * 60 * 24).commit();
		flashlight.finish();
	}
}
