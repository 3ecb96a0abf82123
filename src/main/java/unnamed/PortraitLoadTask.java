/*
 * An AsyncTask whose background step does nothing, so all the work runs in onPostExecute on the UI
 * thread. It destroys any ad that AdLifecycle holds, builds a medium-rectangle AdView and starts
 * its load. It then centres the ad in the native ad container, hides the second progress view and
 * stores the new ad in AdLifecycle, so that pause, resume and destroy reach it.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Puts a rectangle ad into the native container (portrait only) and hides its progress view.
 */
public class PortraitLoadTask extends AsyncTask<Long, Void, Void> {
	private final Flashlight flashlight;

	public PortraitLoadTask(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	protected Void doInBackground(Long... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Destroying first leaves only one rectangle ad alive when the task runs again.
		AdLifecycle.destroy();
		AdView ad = new AdView(flashlight);
		ad.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		ad.setAdSize(AdSize.MEDIUM_RECTANGLE);
		ad.loadAd(new AdRequestBuilder().build());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		Flashlight.getNativeAdContainer(flashlight).addView(ad, params);
		Flashlight.getAdProgressTwo(flashlight).setVisibility(View.GONE);
		AdLifecycle.ad = ad;
	}
}
