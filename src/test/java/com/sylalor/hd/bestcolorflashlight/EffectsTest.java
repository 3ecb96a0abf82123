/*
 * Tests each animated effect by choosing it from the effects dialog and sampling the screen over
 * virtual time, through a background colour, the image matrix, the image's pixels or its scale.
 * assertChanges passes when eight samples are not all equal, which shows movement without tying
 * the test to exact frames. Native graphics mode gives the bitmaps real pixels to hash. Further
 * tests check the police effect's colours and siren, the speed bar kept across launches, the end
 * of the effect task, and what back leaves behind.
 */
package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest extends AppTest {
	/** Taps the effect's item in the effects dialog, then waits until its controls have faded. */
	void choose(int effect) {
		click(R.id.btn_effect);
		// The grid is the first child of the dialog's content, and each item is a map whose
		// "effect" entry is the effect number.
		GridView grid = (GridView) ((ViewGroup) f.effectsDialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((Map<?, ?>) grid.getItemAtPosition(i)).get("effect").equals(effect)) {
				// The item click must close the dialog and start the effect, which the next two
				// assertions check.
				grid.performItemClick(null, i, i);
			}
		}
		assertFalse(f.effectsDialog.isShowing());
		assertEquals(effect, Flashlight.getEffectMode(f));
		idle(6000);
	}

	/** What the screen shows at each of the next steps, ms apart. */
	static List<Object> steps(int count, int ms, Supplier<Object> screen) {
		List<Object> seen = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			seen.add(screen.get());
			// Each sample is taken before idling, so the samples fall at 0, ms, 2 * ms and so on
			// up to (count - 1) * ms after the call.
			idle(ms);
		}
		return seen;
	}

	static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	void assertChanges(int effect, int ms, Supplier<Object> screen) {
		start();
		choose(effect);
		// A set drops duplicates, so more than one element means the screen changed at least once
		// across the eight samples.
		assertTrue(new HashSet<Object>(steps(8, ms, screen)).size() > 1);
	}

	Supplier<Object> frame() {
		return () -> {
			Bitmap bitmap = ((BitmapDrawable) Flashlight.getScreenImage(f).getDrawable()).getBitmap();
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Hashing the pixel array compares frames by content rather than by Bitmap identity.
			return java.util.Arrays.hashCode(pixels);
		};
	}

	Supplier<Object> matrix() {
		// A copy keeps each sample fixed even if the view later changes its own matrix.
		return () -> new Matrix(Flashlight.getScreenImage(f).getImageMatrix());
	}

	@Test
	public void strobeFlashesTheScreen() {
		assertChanges(1, 40, () -> color(Flashlight.getTextSwitcher(f)));
	}

	@Test
	public void policeBlinksRedAndBlueHalvesWithItsSiren() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a 1000 ms duration, and the create listener records each
		// player the app builds, so the siren's player can be examined.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		start();
		f.findViewById(R.id.toggleSiren).performClick();
		choose(2);
		List<Object> left = steps(8, 40, () -> color(Flashlight.getLeftArea(f)));
		assertTrue(left.contains(Color.RED) && left.contains(Color.BLACK));
		assertTrue(steps(8, 40, () -> color(Flashlight.getRightArea(f))).contains(Color.BLUE));
		MediaPlayer player = players.get(0);
		ShadowMediaPlayer siren = shadowOf(player);
		// The siren must play looped at full left volume; the second toggle drops the volume to 0
		// without stopping the player, and back releases it, putting it in the END state.
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(1f, siren.getLeftVolume(), 0);
		f.findViewById(R.id.toggleSiren).performClick();
		assertEquals(0f, siren.getLeftVolume(), 0);
		back();
		assertEquals(ShadowMediaPlayer.State.END, siren.getState());
	}

	@Test
	public void policeTurnsBlinkTheCountOfTheSpeedTable() {
		start();
		((SeekBar) f.findViewById(R.id.speedControl)).setProgress(8);
		choose(2);
		// speed 8: 30 ms steps, 4 blinks a turn, so 16 steps hold 4 red and 4 blue, never together
		List<Object> left = steps(16, 30, () -> color(Flashlight.getLeftArea(f)));
		List<Object> right = steps(16, 30, () -> color(Flashlight.getRightArea(f)));
		// Only counts are checked, so the test holds whichever step of the blink cycle sampling
		// starts in.
		assertEquals(4, left.stream().filter(c -> c.equals(Color.RED)).count());
		assertEquals(4, right.stream().filter(c -> c.equals(Color.BLUE)).count());
	}

	@Test
	public void emergencyBlinksTheHalvesInTheChosenColour() {
		assertChanges(3, 40, () -> color(Flashlight.getLeftArea(f)));
		// White is the default screen colour, so the right half must show it on some step.
		assertTrue(steps(8, 40, () -> color(Flashlight.getRightArea(f))).contains(Color.WHITE));
	}

	@Test
	public void rainbowShowsThePresetColours() {
		assertChanges(6, 700, () -> color(Flashlight.getTextSwitcher(f)));
		int shown = color(Flashlight.getTextSwitcher(f));
		assertTrue(java.util.Arrays.stream(Flashlight.getPresetColors()).anyMatch(c -> c == shown));
	}

	@Test
	public void spiralRotates() {
		assertChanges(8, 50, matrix());
	}

	@Test
	public void candleFlickers() {
		assertChanges(10, 100, () -> Flashlight.getImageScale(f));
	}

	@Test
	public void discoRotatesInPresetColours() {
		assertChanges(11, 50, matrix());
		// The colour filter must also change at least once over twenty samples.
		assertTrue(new HashSet<Object>(steps(20, 50, () -> Flashlight.getScreenImage(f).getColorFilter())).size() > 1);
	}

	@Test
	public void heartFramesMove() {
		assertChanges(12, 50, frame());
	}

	@Test
	public void loveFramesMove() {
		assertChanges(13, 50, frame());
	}

	@Test
	public void speedBarIsKeptAcrossLaunches() {
		start();
		choose(1);
		((SeekBar) f.findViewById(R.id.speedControl)).setProgress(12);
		assertEquals(12, Flashlight.getStrobeSpeed(f));
		// The new activity has to read 12 back from storage, since the old instance is destroyed.
		controller.pause().stop().destroy();
		start();
		choose(1);
		assertEquals(12, ((SeekBar) f.findViewById(R.id.speedControl)).getProgress());
	}

	@Test
	public void flashlightOrStaticTextStopsTheEffect() {
		start();
		choose(1);
		// effectTask stays posted while an effect runs; choosing 20 or 4 must leave none queued.
		assertTrue(Flashlight.getHandler(f).hasCallbacks(f.effectTask));
		choose(20);
		assertFalse(Flashlight.getHandler(f).hasCallbacks(f.effectTask));
		choose(1);
		choose(4);
		assertFalse(Flashlight.getHandler(f).hasCallbacks(f.effectTask));
	}

	@Test
	public void backFromAnEffectReturnsToTheUnlitFlashlight() {
		start();
		choose(6);
		back();
		// Back from an effect lands in mode 20 with btn_turnon unselected and no tint, and the
		// activity keeps running.
		assertEquals(20, Flashlight.getEffectMode(f));
		assertFalse(f.findViewById(R.id.btn_turnon).isSelected());
		assertNull(Flashlight.getScreenImage(f).getColorFilter());
		assertFalse(f.isFinishing());
	}
}
