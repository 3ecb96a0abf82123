/*
 * Shows a preference screen built from the settings XML resource, and gives other code a static
 * way to read the startup_flash flag without opening that screen.
 */
package com.sylalor.hd.bestcolorflashlight;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The Settings screen: whether the LED is turned on at start.
 */
public class Settings extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	public static boolean isStartupFlashEnabled(Context context) {
		// Reads the default shared preferences, where this screen's preferences are stored; a key
		// that was never written yields true.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("startup_flash", true);
	}
}
