/*
 * Animation listener that acts only at the end, calling hideOptionButton so the button goes away
 * once the animation it watches has finished.
 */
package unnamed;

import android.view.animation.Animation;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

public class OptionFadeListener implements Animation.AnimationListener {
	private final Flashlight flashlight;

	public OptionFadeListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		flashlight.hideOptionButton();
	}
}
