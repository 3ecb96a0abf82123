package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
	@Test
	public void startsOnTheLitScreenWithTheSavedSettings() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Flashlight", 0).edit().putInt("KEY_COLOR", Color.GREEN)
				.putInt("KEY_BACKLIGHT", 128).putInt("KEY_STROBESPEED", 9).commit();
		Flashlight f = Robolectric.buildActivity(Flashlight.class).setup().get();
		assertEquals(20, Flashlight.getEffectMode(f));
		assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY),
				Flashlight.getScreenImage(f).getColorFilter());
		assertEquals(128 / 255f, f.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(9, Flashlight.getStrobeSpeed(f));
	}
}
