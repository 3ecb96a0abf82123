/*
 * Tests the main screen outside the effects: start-up from saved preferences, the turn-on button,
 * colour and brightness chosen on the picker strip, the option menu, the tap-driven controls with
 * their countdown, and the menu items. getPreferences(0) uses the activity's local class name, so
 * it opens the same "Flashlight" file that the first test fills before launch.
 */
package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AboutDialog;
import unnamed.ColorPickerDialog;

public class FlashlightTest extends AppTest {
	static PorterDuffColorFilter tint(int color) {
		// The screen image is tinted by multiplying with the colour, so expected filters are built
		// the same way and compared with equals.
		return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	float brightness() {
		// screenBrightness is a float from 0 to 1, and a stored backlight from 0 to 255 maps onto
		// it, so 128 reads as about 0.502.
		return f.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void startsOnTheLitScreenWithTheSavedSettings() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Flashlight", 0).edit().putInt("KEY_COLOR", Color.GREEN)
				.putInt("KEY_BACKLIGHT", 128).putInt("KEY_STROBESPEED", 9).commit();
		start();
		assertEquals(20, Flashlight.getEffectMode(f));
		assertEquals(tint(Color.GREEN), Flashlight.getScreenImage(f).getColorFilter());
		assertEquals(128 / 255f, brightness(), 0.001);
		assertEquals(9, Flashlight.getStrobeSpeed(f));
	}

	@Test
	public void turnOnButtonSwitchesTheScreenAndPauseSavesTheSettings() {
		start();
		click(R.id.btn_turnon);
		assertFalse(f.findViewById(R.id.btn_turnon).isSelected());
		assertNull(Flashlight.getScreenImage(f).getColorFilter());
		click(R.id.btn_turnon);
		assertTrue(f.findViewById(R.id.btn_turnon).isSelected());
		assertEquals(tint(Color.WHITE), Flashlight.getScreenImage(f).getColorFilter());

		f.setColor(Color.RED);
		Flashlight.setBacklight(f, 40);
		Flashlight.setStrobeSpeed(f, 3);
		f.setTextLine("four", 4);
		Flashlight.setSoundEnabled(f, true);
		f.increaseTextSize();
		// Pause writes the preferences, so each value set above appears under its own key; one
		// increaseTextSize stores 1, a count of steps.
		controller.pause();
		SharedPreferences saved = f.getPreferences(0);
		assertEquals(Color.RED, saved.getInt("KEY_COLOR", 0));
		assertEquals(40, saved.getInt("KEY_BACKLIGHT", 0));
		assertEquals(3, saved.getInt("KEY_STROBESPEED", 0));
		assertEquals("four", saved.getString("KEY_TEXT4", null));
		assertTrue(saved.getBoolean("KEY_SOUND", false));
		assertEquals(1, saved.getInt("KEY_TEXT_SIZE", 0));
	}

	@Test
	public void colourPickedOnTheStripTintsTheScreen() {
		start();
		// bottomright, the color menu item and btn_color each open the colour picker.
		click(R.id.bottomright);
		assertTrue(dialog() instanceof ColorPickerDialog);
		shadowOf(f).clickMenuItem(R.id.color);
		assertTrue(dialog() instanceof ColorPickerDialog);
		click(R.id.btn_color);
		// halfway between the first two stops, red and yellow
		pick(dialog(), 1 / 16f);
		// 1/16 of the width is half of the first segment, which is 1/8 wide, so green is 255 * 0.5
		// = 127.5, expected here as 128.
		assertEquals(Color.rgb(255, 128, 0), Flashlight.getScreenColor(f));
		assertEquals(tint(Color.rgb(255, 128, 0)), Flashlight.getScreenImage(f).getColorFilter());
	}

	@Test
	public void greyPickedSetsTheBacklight() {
		start();
		click(R.id.bottomleft);
		assertTrue(dialog() instanceof ColorPickerDialog);
		click(R.id.btn_brightness);
		// 0.6 of the way from black to 0x40
		pick(dialog(), 0.1f);
		// The 0.6 figure puts the 0x40 stop at 1/6 of the width; 0.6 * 0x40 = 38.4, and the
		// expected brightness is 38 / 255.
		assertEquals(38 / 255f, brightness(), 0.001);
		// the lowest greys still give a tenth of the brightness, the top ones all of it
		click(R.id.btn_brightness);
		pick(dialog(), 0);
		assertEquals(0.1f, brightness(), 0.001);
		click(R.id.btn_brightness);
		pick(dialog(), 0.95f);
		assertEquals(1f, brightness(), 0.001);
	}

	@Test
	public void optionButtonShowsAndHidesTheMenu() {
		start();
		click(R.id.btn_option);
		assertEquals(View.VISIBLE, f.findViewById(R.id.menu_btns).getVisibility());
		click(R.id.btn_option);
		assertEquals(View.GONE, f.findViewById(R.id.menu_btns).getVisibility());
		// Closing the menu hides only menu_btns; the option container stays visible.
		assertEquals(View.VISIBLE, f.findViewById(R.id.option_container).getVisibility());
	}

	@Test
	public void aTapHidesTheControlsAndShowsThemWithACountdown() {
		start();
		// On the plain flashlight ten idle seconds leave the controls visible, and only a tap
		// hides them.
		idle(10000);
		assertEquals(View.VISIBLE, f.findViewById(R.id.option_container).getVisibility());
		tap();
		assertEquals(View.INVISIBLE, f.findViewById(R.id.option_container).getVisibility());
		tap();
		assertEquals(View.VISIBLE, f.findViewById(R.id.option_container).getVisibility());
		// The second tap starts a five-second countdown that ticks once a second; after 1000 plus
		// 4000 ms it has run out and the controls hide.
		assertEquals("5", text(R.id.countdown));
		idle(1000);
		assertEquals("4", text(R.id.countdown));
		idle(4000);
		assertEquals(View.INVISIBLE, f.findViewById(R.id.option_container).getVisibility());
	}

	@Test
	public void inAnEffectTheControlsAndOptionButtonHideThemselves() {
		start();
		f.startEffect(3);
		assertEquals(View.VISIBLE, f.findViewById(R.id.option_container).getVisibility());
		idle(6000);
		assertEquals(View.INVISIBLE, f.findViewById(R.id.option_container).getVisibility());
		// Inside an effect the option button hides as well as the controls.
		assertEquals(View.INVISIBLE, f.findViewById(R.id.btn_option).getVisibility());
	}

	@Test
	public void menuOpensSettingsAboutAndEffects() {
		start();
		shadowOf(f).clickMenuItem(R.id.settings);
		assertEquals(Settings.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		shadowOf(f).clickMenuItem(R.id.about);
		assertTrue(dialog() instanceof AboutDialog && dialog().isShowing());
		shadowOf(f).clickMenuItem(R.id.effect);
		assertTrue(f.effectsDialog.isShowing());
	}
}
