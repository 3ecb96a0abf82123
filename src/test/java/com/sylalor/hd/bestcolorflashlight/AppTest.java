/*
 * Base class for the app's Robolectric tests. start builds and sets up the Flashlight activity and
 * keeps its controller and instance in fields, and the other helpers click views, read text, send
 * touches and back keys, and advance the main looper's clock. The instance helpers use f, so start
 * must run before them; idle, dialog, touch and pick are static and need no activity. The
 * class-level shadow leaves ViewAnimator its own child switching.
 */
package com.sylalor.hd.bestcolorflashlight;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.TimeUnit;

/** Starts the app as a phone would and drives it by touch and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RealViewAnimator.class)
public abstract class AppTest {
	/** Lets the TextSwitcher keep its own displayed child, as on a phone. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}


	/**
	 * Both fields are set by start and replaced on each call, so a test that starts twice drives
	 * the newest activity.
	 */
	ActivityController<Flashlight> controller;
	Flashlight f;

	Flashlight start() {
		controller = Robolectric.buildActivity(Flashlight.class).setup();
		return f = controller.get();
	}

	void click(int id) {
		f.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) f.findViewById(id)).getText().toString();
	}

	static void idle(long ms) {
		// Runs the tasks that fall due within ms of virtual time on the main looper, so
		// postDelayed timers fire with no real waiting.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0, and the last argument is the meta state.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap() {
		View screen = f.getWindow().getDecorView();
		// A down and an up at the same point make one tap; the second of idle that follows lets
		// delayed reactions such as fades run.
		touch(screen, MotionEvent.ACTION_DOWN, 160, 120);
		touch(screen, MotionEvent.ACTION_UP, 160, 120);
		idle(1000);
	}

	void back() {
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	/** Touches the picker's gradient strip (the second view of its layout) and confirms. */
	static void pick(Dialog picker, float position) {
		idle(10);
		// Expects the custom view to wrap a layout whose second child is the strip.
		View strip = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1);
		// position is a fraction of the strip's width, so 0.5 touches its middle, at a height of
		// 10 px.
		touch(strip, MotionEvent.ACTION_DOWN, position * strip.getWidth(), 10);
		((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle(100);
	}
}
