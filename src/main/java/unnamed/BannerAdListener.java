package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Hides the banner's progress view once the banner loaded or failed.
 */
public class BannerAdListener extends AdEventListener {
	private final Flashlight flashlight;

	public BannerAdListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onAdLoaded() {
		Flashlight.getAdProgressOne(flashlight).setVisibility(View.GONE);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Flashlight.getAdProgressOne(flashlight).setVisibility(View.GONE);
	}
}
