package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

import java.util.Random;

/**
 * One step of the running effect, then it posts itself again with that effect's delay. It stops
 * for static text (4) and the flashlight modes (20, 21). The speed bar's index reads the speed
 * tables.
 */
public class EffectTask implements Runnable {
	// frame time of the drawn effects
	private static final int FRAME_DELAY = 50;
	private final Flashlight flashlight;

	public EffectTask(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void run() {
		Flashlight f = flashlight;
		int effectMode = Flashlight.getEffectMode(f);
		if (effectMode == 4 || effectMode == 20 || effectMode == 21) {
			return;
		}
		int speed = Flashlight.getStrobeSpeed(f);
		int color = Flashlight.getScreenColor(f);
		int[] presetColors = Flashlight.getPresetColors();
		Random random = Flashlight.getRandom(f);
		ImageView image = Flashlight.getScreenImage(f);
		TextSwitcher textSwitcher = Flashlight.getTextSwitcher(f);
		int frame = Flashlight.getFrameIndex(f);
		int delay = FRAME_DELAY;
		switch (effectMode) {
		case 1:
		case 2:
		case 3:
			blink(effectMode, speed, color);
			delay = Flashlight.getBlinkDelays()[speed];
			break;
		case 5:
			// blinking text: shown and hidden by turns
			Flashlight.setTextColor(f, Flashlight.getPhase(f) == 0 ? color : Color.TRANSPARENT);
			Flashlight.setPhase(f, 1 - Flashlight.getPhase(f));
			delay = Flashlight.getScrollSpeeds()[speed];
			break;
		case 6:
			textSwitcher.setBackgroundColor(presetColors[frame % presetColors.length]);
			Flashlight.setFrameIndex(f, frame + 1);
			delay = Flashlight.getScrollSpeeds()[speed];
			break;
		case 7:
			// the four lines in turn; showing a text resets the index, so it is set afterwards
			String[] texts = Flashlight.getTexts(f);
			int line = Flashlight.getTextIndex(f);
			Flashlight.showText(f, texts[line]);
			Flashlight.setTextIndex(f, (line + 1) % texts.length);
			delay = Flashlight.getScrollSpeeds()[speed];
			break;
		case 8:
			rotate(image, Flashlight.getSpeedLevels()[speed]);
			break;
		case 9:
			// the text moves left by the speed level; once it has left the view it comes in from the
			// right
			TextView textView = (TextView) textSwitcher.getCurrentView();
			int x = frame + Flashlight.getSpeedLevels()[speed];
			if (x > textView.getPaint().measureText(textView.getText().toString())) {
				x = -textView.getWidth();
			}
			// the scrolling layout puts its centred line in the middle of a very wide line
			Layout layout = textView.getLayout();
			textView.scrollTo(x + (layout == null ? 0 : (int) layout.getLineLeft(0)), 0);
			Flashlight.setFrameIndex(f, x);
			break;
		case 10:
			Flashlight.setImageScale(f, 0.9f + random.nextFloat() * 0.2f);
			image.setImageBitmap(Flashlight.drawCandle(f, Flashlight.getImageScale(f)));
			delay = FRAME_DELAY * 2;
			break;
		case 11:
			rotate(image, Flashlight.getSpeedLevels()[speed]);
			if (frame % 5 == 0) {
				image.setColorFilter(presetColors[random.nextInt(presetColors.length)], PorterDuff.Mode.MULTIPLY);
			}
			Flashlight.setFrameIndex(f, frame + 1);
			break;
		case 12:
			image.setImageBitmap(Flashlight.drawHeartAnimation(f));
			break;
		case 13:
			image.setImageBitmap(Flashlight.drawLoveAnimation(f));
			break;
		default:
			return;
		}
		Flashlight.getHandler(f).postDelayed(this, delay);
	}

	/**
	 * Each turn (phase) blinks blinkCounts[speed] times: on at even ticks, off at odd ones. Strobe
	 * flashes the whole screen (or the LED) in turn 0 and stays dark in turn 1; police and emergency
	 * blink the left half in turn 0 and the right half in turn 1.
	 */
	private void blink(int effectMode, int speed, int color) {
		Flashlight f = flashlight;
		int count = Flashlight.getBlinkCounts()[speed];
		int tick = Flashlight.getTickCounter(f);
		int phase = Flashlight.getPhase(f);
		boolean on = tick % 2 == 0;
		if (effectMode == 1) {
			boolean lit = on && phase == 0;
			if (Flashlight.isCameraMode(f)) {
				if (lit) {
					Flashlight.turnOnFlash(f);
				} else {
					Flashlight.turnOffFlash(f);
				}
				lit = false;
			}
			Flashlight.getTextSwitcher(f).setBackgroundColor(lit ? color : Color.BLACK);
		} else {
			int left = effectMode == 2 ? Color.RED : color;
			int right = effectMode == 2 ? Color.BLUE : color;
			Flashlight.getLeftArea(f).setBackgroundColor(on && phase == 0 ? left : Color.BLACK);
			Flashlight.getRightArea(f).setBackgroundColor(on && phase == 1 ? right : Color.BLACK);
		}
		tick++;
		if (tick >= count * 2) {
			tick = 0;
			Flashlight.setPhase(f, 1 - phase);
		}
		Flashlight.setTickCounter(f, tick);
	}

	private void rotate(ImageView image, int degrees) {
		flashlight.screenMatrix.postRotate(degrees, flashlight.centerX, flashlight.centerY);
		image.setImageMatrix(flashlight.screenMatrix);
	}
}
