package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The promotion note may show only where an app can open market links.
 */
public class PromoCheck {
	static final Uri PROMOTED_APP = Uri.parse("market://details?id=com.example.lockerdoor");

	public static boolean isEnabled(Context context) {
		return context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, PROMOTED_APP), 0)
				.size() > 0;
	}
}
