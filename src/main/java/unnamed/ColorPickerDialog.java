/*
 * An AlertDialog that stacks a preview swatch above a touchable gradient strip. The colors array
 * is shared: the strip draws it as a horizontal gradient, and each touch maps x to a colour
 * through colorAt, updating the color field and the swatch. OK hands color to the listener and
 * Cancel only closes. setColors swaps the stops that the next draw and touch read.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A gradient strip through the given colour stops. The colour at the touched point is previewed and
 * OK hands it to the listener.
 */
public class ColorPickerDialog extends AlertDialog {
	public interface OnColorPickedListener {
		void onColorPicked(int color);
	}

	/**
	 * Default stops run from black to white; both colorAt and LinearGradient need at least two
	 * stops.
	 */
	private int[] colors = { Color.BLACK, Color.WHITE };
	private int color;
	private OnColorPickedListener listener;
	private final View preview;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		color = initialColor;
		float density = context.getResources().getDisplayMetrics().density;
		preview = new View(context);
		preview.setBackgroundColor(color);
		View strip = new Strip(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Heights are 48dp and 64dp turned into pixels, so at density 2 they are 96 and 128 px.
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
		layout.addView(strip, LinearLayout.LayoutParams.MATCH_PARENT, (int) (64 * density));
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener, OK just closes the dialog.
				if (listener != null) {
					listener.onColorPicked(color);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setOnColorPickedListener(OnColorPickedListener listener) {
		this.listener = listener;
	}

	/**
	 * The colour at position (0..1) along the stops, each channel interpolated between the two
	 * neighbouring stops.
	 */
	private static int colorAt(int[] colors, float position) {
		// The position is clamped to 0..1, then scaled by the number of segments; with 3 stops,
		// 0.75 gives 1.5, so i is 1 and t is 0.5, halfway between stops 1 and 2.
		float scaled = Math.max(0, Math.min(1, position)) * (colors.length - 1);
		// At position 1, scaled equals length-1; capping i at length-2 keeps i+1 in range and
		// gives t=1, which is the last stop.
		int i = Math.min((int) scaled, colors.length - 2);
		float t = scaled - i;
		int from = colors[i];
		int to = colors[i + 1];
		return Color.argb(mix(Color.alpha(from), Color.alpha(to), t), mix(Color.red(from), Color.red(to), t),
				mix(Color.green(from), Color.green(to), t), mix(Color.blue(from), Color.blue(to), t));
	}

	private static int mix(int from, int to, float t) {
		// Rounds to the nearest int, so mix(0, 255, 0.5f) gives 127.5 and then 128.
		return Math.round(from + (to - from) * t);
	}

	private class Strip extends View {
		private final Paint paint = new Paint();

		Strip(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The gradient is rebuilt on each draw from the current width and stops; null
			// positions spread the stops evenly, as colorAt does.
			paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// x divided by the width gives 0..1 across the strip; drags past either edge are
			// clamped by colorAt.
			color = colorAt(colors, event.getX() / getWidth());
			preview.setBackgroundColor(color);
			// Returning true claims the gesture, so move events keep coming and the colour follows
			// the finger.
			return true;
		}
	}
}
