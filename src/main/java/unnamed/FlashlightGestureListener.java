package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * A single tap shows or hides the effect controls. In a text effect a double tap opens the edit
 * dialog and a vertical fling makes the text larger (up) or smaller (down).
 */
public class FlashlightGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Flashlight flashlight;

	public FlashlightGestureListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	static boolean isTextEffect(int effectMode) {
		return effectMode == 4 || effectMode == 5 || effectMode == 7 || effectMode == 9;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (Flashlight.getLayoutState(flashlight) == 0) {
			flashlight.showEffectControls();
		} else {
			flashlight.hideOptions();
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!isTextEffect(Flashlight.getEffectMode(flashlight))) {
			return false;
		}
		Flashlight.showEditDialog(flashlight);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!isTextEffect(Flashlight.getEffectMode(flashlight)) || Math.abs(velocityY) < Math.abs(velocityX)) {
			return false;
		}
		if (velocityY < 0) {
			flashlight.increaseTextSize();
		} else {
			flashlight.decreaseTextSize();
		}
		TextView current = (TextView) Flashlight.getTextSwitcher(flashlight).getCurrentView();
		int textIndex = Flashlight.getTextIndex(flashlight);
		Flashlight.showText(flashlight, current.getText().toString());
		Flashlight.setTextIndex(flashlight, textIndex);
		return true;
	}
}
