/*
 * Click handler for the rating prompt's positive button; it marks the prompt as done, opens this
 * package's market page and closes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * RATING_TIME 1 never asks again; opens the app's market page and finishes.
 */
public class RateYesListener implements DialogInterface.OnClickListener {
	private final SharedPreferences prefs;
	private final Flashlight flashlight;

	public RateYesListener(SharedPreferences prefs, Flashlight flashlight) {
		this.prefs = prefs;
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// RATING_TIME doubles as a flag: the value 1 stands apart from the future timestamps that
		// RateNoListener writes.
		prefs.edit().putLong("RATING_TIME", 1).commit();
		// The URI is built from getPackageName, so it always names the installed package.
		flashlight.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ flashlight.getPackageName())));
		flashlight.finish();
	}
}
