package unnamed;

import com.google.android.gms.ads.AdView;

/**
 * Pauses, resumes and destroys the portrait rectangle ad with the activity.
 */
public class AdLifecycle {
	static AdView ad;

	public static void pause() {
		if (ad != null) {
			ad.pause();
		}
	}

	public static void resume() {
		if (ad != null) {
			ad.resume();
		}
	}

	public static void destroy() {
		if (ad != null) {
			ad.destroy();
			ad = null;
		}
	}
}
