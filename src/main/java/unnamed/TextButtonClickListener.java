package unnamed;

import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * In a text effect it opens the edit dialog, elsewhere it starts the static text (4).
 */
public class TextButtonClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public TextButtonClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		if (FlashlightGestureListener.isTextEffect(Flashlight.getEffectMode(flashlight))) {
			Flashlight.showEditDialog(flashlight);
		} else {
			flashlight.startEffect(4);
		}
	}
}
