package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Makes the TextSwitcher's views and lists them in the Flashlight, so text colour and size reach
 * them.
 */
public class TextViewFactory implements ViewSwitcher.ViewFactory {
	private final Flashlight flashlight;

	public TextViewFactory(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View makeView() {
		TextView textView = new TextView(flashlight);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		Flashlight.getTextViews(flashlight).add(textView);
		return textView;
	}
}
