/*
 * Tests the text effects: the static text opened by btn_text and edited in TextDialog, the
 * four-line slide edited in TextsDialog, blinking and scrolling text, and the text size set by
 * length and changed by vertical flings. shown reads the switcher's current child, so each check
 * sees what is displayed now. edit and fling drive the dialogs and touch input as a user would,
 * then idle so posted work settles.
 */
package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import unnamed.TextDialog;
import unnamed.TextsDialog;

public class TextEffectsTest extends AppTest {
	TextView shown() {
		return (TextView) Flashlight.getTextSwitcher(f).getCurrentView();
	}

	/** Types the texts into the edit dialog's fields and confirms. */
	static void edit(String... texts) {
		AlertDialog dialog = (AlertDialog) dialog();
		// A TextDialog's custom view is a single EditText and a TextsDialog's is a layout of them,
		// so i picks the i-th field only in the second case.
		View custom = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < texts.length; i++) {
			((EditText) (custom instanceof EditText ? custom : ((ViewGroup) custom).getChildAt(i))).setText(texts[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	void fling(float fromY, float toY) {
		View screen = f.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			// The actions run 0, 2, 1, that is down, move and up, while y goes from fromY through
			// the midpoint to toY over 20 ms, making a quick vertical swipe at x 160.
			MotionEvent event = MotionEvent.obtain(0, i * 10, i == 0 ? 0 : i == 1 ? 2 : 1, 160, fromY + (toY - fromY) * i / 2, 0);
			screen.dispatchTouchEvent(event);
		}
		idle(500);
	}

	@Test
	public void textButtonStartsTheStaticTextAndEditsItKeptAcrossLaunches() {
		start();
		click(R.id.btn_text);
		assertEquals(4, Flashlight.getEffectMode(f));
		assertEquals(f.getString(R.string.help), shown().getText().toString());
		click(R.id.btn_text);
		assertTrue(dialog() instanceof TextDialog && dialog().isShowing());
		edit("SOS");
		assertEquals("SOS", shown().getText().toString());
		controller.pause().stop().destroy();
		start();
		click(R.id.btn_text);
		assertEquals("SOS", shown().getText().toString());
		// a double tap opens the dialog too
		for (int i = 0; i < 4; i++) {
			// i % 2 alternates down (0) and up (1) at 60 ms spacing, giving two quick taps at the
			// same point.
			f.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(100, 100 + i * 60, i % 2, 160, 120, 0));
		}
		idle(10);
		assertTrue(dialog() instanceof TextDialog && dialog().isShowing());
	}

	@Test
	public void afterTheTurnToLandscapeTheDialogShowsTheCurrentText() {
		start();
		f.setEffectText("Now");
		f.startEffect(5);
		Configuration landscape = new Configuration(f.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// After the change the dialog must be showing again, holding the text set before it.
		controller.configurationChange(landscape);
		assertTrue(dialog() instanceof TextDialog && dialog().isShowing());
		assertEquals("Now", ((EditText) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).getText().toString());
	}

	@Test
	public void slideShowsTheFourEditedLinesInTurn() {
		start();
		f.startEffect(7);
		Flashlight.showEditDialog(f);
		assertTrue(dialog() instanceof TextsDialog);
		edit("a", "b", "c", "d");
		idle(6000);
		List<String> lines = Arrays.asList("a", "b", "c", "d");
		// The line shown first is not fixed, so the test finds it and then expects the next line
		// every 700 ms, wrapping with % 4.
		int first = lines.indexOf(shown().getText().toString());
		for (int i = 1; i <= 5; i++) {
			idle(700);
			assertEquals(lines.get((first + i) % 4), shown().getText().toString());
		}
	}

	@Test
	public void blinkingTextIsShownAndHiddenByTurns() {
		start();
		f.startEffect(5);
		idle(6000);
		int color = shown().getCurrentTextColor();
		idle(700);
		assertNotEquals(color, shown().getCurrentTextColor());
		// The colour alternates between white and transparent, so two samples 700 ms apart differ.
		assertTrue(color == Color.WHITE || color == Color.TRANSPARENT);
	}

	@Test
	public void scrollingTextCrossesTheScreenLeftwardsAndComesBackFromTheRight() {
		start();
		f.setEffectText("SCROLLING");
		f.startEffect(9);
		idle(6000);
		int seen = 0;
		for (int i = 0; i < 150; i++) {
			TextView t = shown();
			// The line's left minus the scroll offset is the text's left edge on screen; bit 1
			// records a leftward step while that edge is on screen, bit 2 a move right to at least
			// the width, and both must appear within 150 steps.
			float left = t.getLayout().getLineLeft(0) - t.getScrollX();
			idle(50);
			float now = t.getLayout().getLineLeft(0) - t.getScrollX();
			seen |= (left >= 0 && left < t.getWidth() && now < left ? 1 : 0) | (now > left && now >= t.getWidth() ? 2 : 0);
		}
		assertEquals(3, seen);
	}

	@Test
	public void textSizeFollowsTheLengthBandAndTheFlingsWithinFifteenSteps() {
		start();
		f.startEffect(4);
		String[] texts = { "ab", "abcd", "abcdefghij", "abcdefghijklmnop" };
		// Lengths 2, 4, 10 and 16 fall into different bands, each with its own size in pixels.
		int[] sizes = { 240, 190, 135, 100 };
		for (int i = 0; i < 4; i++) {
			f.setEffectText(texts[i]);
			assertEquals(sizes[i], shown().getTextSize(), 0.1);
		}
		fling(400, 100);
		// An upward fling takes 100 to 112, and two downward ones from 112 leave 88, so one step
		// is 12 in either direction.
		assertEquals(112, shown().getTextSize(), 0.1);
		fling(100, 400);
		fling(100, 400);
		assertEquals(88, shown().getTextSize(), 0.1);
		for (int i = 0; i < 20; i++) {
			fling(400, 100);
		}
		// Twenty upward flings stop at fifteen steps, 100 + 12 * 15 = 280, and pause saves the
		// step count 15.
		assertEquals(12 * 15 + 100, shown().getTextSize(), 0.1);
		controller.pause();
		assertEquals(15, f.getPreferences(0).getInt("KEY_TEXT_SIZE", 0));
	}
}
