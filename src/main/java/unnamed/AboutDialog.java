/*
 * Builds an alert dialog with the app name as its title, a message made of the version line, a
 * blank line and the about text, and an OK button that only closes it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.sylalor.hd.bestcolorflashlight.Flashlight;
import com.sylalor.hd.bestcolorflashlight.R;

/**
 * The app's name, version and a line about it.
 */
public class AboutDialog extends AlertDialog {
	public AboutDialog(Flashlight flashlight) {
		super(flashlight);
		String version;
		try {
			version = flashlight.getPackageManager().getPackageInfo(flashlight.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version is left empty so the dialog can still be
			// built.
			version = "";
		}
		setTitle(R.string.app_name);
		setMessage(flashlight.getString(R.string.version, version) + "\n\n" + flashlight.getString(R.string.about_text));
		setButton(BUTTON_POSITIVE, flashlight.getText(android.R.string.ok), (OnClickListener) null);
	}
}
