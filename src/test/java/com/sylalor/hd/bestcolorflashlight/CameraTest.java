/*
 * Tests how the app uses the camera LED at start-up and from its buttons. With torch support it
 * starts in effect mode 21 with the LED in torch; with flash but no torch it starts in mode 20 and
 * lists one more effect; with no camera it stores false under KEY_CAMERA_AVAILABLE; and when
 * opening the camera throws it stores nothing. camera registers camera 0 and sets its supported
 * flash modes, and led opens the camera again to read its current flash mode, which is how the
 * tests see the LED.
 */
package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

public class CameraTest extends AppTest {
	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Every open throws, so the app finds a camera listed in the camera info that it cannot
		 * open.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("in use");
		}
	}

	static void camera(String... flashModes) {
		// Registers camera 0 so the app finds a camera; the tests rely on later opens seeing the
		// flash modes set here and the mode the app sets.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera camera = Camera.open();
		shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
		camera.release();
	}

	static String led() {
		Camera camera = Camera.open();
		String mode = camera.getParameters().getFlashMode();
		camera.release();
		return mode;
	}

	boolean cameraStored() {
		return f.getPreferences(0).getBoolean("KEY_CAMERA_AVAILABLE", false);
	}

	@Test
	public void torchStartsTheLedAndTheButtonsSwitchIt() {
		camera("off", "torch");
		start();
		assertEquals(21, Flashlight.getEffectMode(f));
		assertEquals("torch", led());
		assertTrue(cameraStored());
		// btn_turnon only switches the LED and keeps the mode, while btn_flash moves between modes
		// 21 and 20 and the LED follows.
		click(R.id.btn_turnon);
		assertEquals("off", led());
		click(R.id.btn_turnon);
		assertEquals("torch", led());
		click(R.id.btn_flash);
		assertEquals(20, Flashlight.getEffectMode(f));
		assertEquals("off", led());
		click(R.id.btn_flash);
		assertEquals(21, Flashlight.getEffectMode(f));
		assertEquals("torch", led());
	}

	@Test
	public void startupFlashSettingOffLeavesTheLedOff() {
		camera("off", "torch");
		Settings settings = Robolectric.setupActivity(Settings.class);
		// Clicks the first item of the Settings screen before launch; the test then expects mode
		// 21 with the LED not in torch and btn_turnon not selected.
		settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
		start();
		assertEquals(21, Flashlight.getEffectMode(f));
		assertNotEquals("torch", led());
		assertFalse(f.findViewById(R.id.btn_turnon).isSelected());
	}

	@Test
	public void flashWithoutTorchStartsOnTheScreenWithTheLedListed() {
		camera("off", "on");
		start();
		assertEquals(20, Flashlight.getEffectMode(f));
		assertTrue(cameraStored());
		// With a flash-capable camera the effect list has 15 entries, against 14 in the no-camera
		// test below.
		assertEquals(15, f.createEffectAdapter().getCount());
	}

	@Test
	public void withoutACameraTheFlashButtonOpensTheEffects() {
		start();
		assertEquals(2, Flashlight.getScreenMode(f));
		// The key is written even with no camera, as false, unlike the busy case below, where it
		// stays absent.
		assertTrue(f.getPreferences(0).contains("KEY_CAMERA_AVAILABLE"));
		assertFalse(cameraStored());
		click(R.id.btn_flash);
		assertTrue(f.effectsDialog.isShowing());
		assertEquals(14, f.createEffectAdapter().getCount());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraIsAskedForAgainNextLaunch() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		start();
		assertEquals(20, Flashlight.getEffectMode(f));
		assertFalse(f.getPreferences(0).contains("KEY_CAMERA_AVAILABLE"));
	}
}
