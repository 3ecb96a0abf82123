/*
 * Cancel listener for the rating prompt: cancelling finishes the activity and writes no
 * preference, so RATING_TIME keeps its value.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class RateCancelListener implements DialogInterface.OnCancelListener {
	private final Flashlight flashlight;

	public RateCancelListener(SharedPreferences prefs, Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		flashlight.finish();
	}
}
