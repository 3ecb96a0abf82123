/*
 * Tests what the back key does when leaving. With no app store it finishes at once and writes
 * nothing; with a store that opens the app's market link, the first back stores INSTALL_TIME, and
 * once that is more than a day old a back asks for a rating before finishing. The answers are kept
 * in the RATING_PREF file: yes stores RATING_TIME 1 and no later back asks again, while later
 * stores a time a day ahead. The last test checks a promotion note in the menu that shows only
 * when a store can open its package's page.
 */
package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;

public class LeaveTest extends AppTest {
	/**
	 * 86,400,000 ms.
	 */
	static final long DAY = 1000L * 60 * 60 * 24;

	/** Answers for an app that is not installed as a phone does. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class PhonePackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected int[] getPackageGids(String packageName) throws PackageManager.NameNotFoundException {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// this method throws too instead of returning gids for any name.
			getPackageInfo(packageName, 0);
			return new int[0];
		}
	}

	/** An app store that opens market links. */
	static void market(String id) {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// Registers the store activity for the ACTION_VIEW intent on that package's market URI, so
		// the app finds a handler for it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)), store);
	}

	static SharedPreferences rating() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RATING_PREF", 0);
	}

	/** Starts the app, installed more than a day ago, and presses back. */
	AlertDialog backADayLater() {
		// One millisecond past a full day, so a one-day threshold is crossed whether it is tested
		// with > or >=.
		rating().edit().putLong("INSTALL_TIME", System.currentTimeMillis() - DAY - 1).commit();
		start();
		back();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backWithoutAStoreFinishes() {
		start();
		back();
		assertEquals(View.VISIBLE, f.findViewById(R.id.finish).getVisibility());
		assertTrue(f.isFinishing());
		// Without a store nothing is written, so the one-day clock never starts.
		assertFalse(rating().contains("INSTALL_TIME"));
	}

	@Test
	public void ratingIsAskedADayAfterTheFirstBackUntilYes() {
		market(RuntimeEnvironment.getApplication().getPackageName());
		start();
		back();
		assertTrue(rating().contains("INSTALL_TIME"));
		assertTrue(f.isFinishing());
		// A second launch within the day finishes without any dialog.
		start();
		back();
		assertTrue(f.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AlertDialog ask = backADayLater();
		assertTrue(ask.isShowing());
		assertFalse(f.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		// Yes stores 1 as RATING_TIME, opens the market page and finishes.
		assertEquals(1, rating().getLong("RATING_TIME", 0));
		assertEquals("market://details?id=" + f.getPackageName(), shadowOf(f).getNextStartedActivity().getDataString());
		assertTrue(f.isFinishing());
		ShadowAlertDialog.reset();
		// After the reset, a back a day later shows no dialog, because RATING_TIME is 1.
		assertNull(backADayLater());
		assertTrue(f.isFinishing());
	}

	@Test
	public void laterAsksAgainADayLaterAndCancelFinishes() {
		market(RuntimeEnvironment.getApplication().getPackageName());
		AlertDialog ask = backADayLater();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		long later = rating().getLong("RATING_TIME", 0) - System.currentTimeMillis();
		// Later stores the current time plus a day; the one-second margin covers the time between
		// the click and this read.
		assertTrue(later > DAY - 1000 && later <= DAY);
		assertTrue(f.isFinishing());
		ShadowAlertDialog.reset();
		// While RATING_TIME lies ahead, a day-old INSTALL_TIME brings no question; setting
		// RATING_TIME to now brings it back, and cancelling it finishes the activity, as later
		// does.
		assertNull(backADayLater());
		rating().edit().putLong("RATING_TIME", System.currentTimeMillis()).commit();
		ask = backADayLater();
		ask.cancel();
		idle(10);
		assertTrue(f.isFinishing());
	}

	@Test
	@Config(shadows = PhonePackageManager.class)
	public void promotionNoteShowsWithTheMenuAndOpensItsStorePage() {
		start();
		click(R.id.btn_option);
		// While no store handles the package the note stays hidden; once market registers one, a
		// new launch shows it.
		assertEquals(View.GONE, f.findViewById(R.id.note_ads).getVisibility());
		market("com.example.lockerdoor");
		start();
		click(R.id.btn_option);
		assertEquals(View.VISIBLE, f.findViewById(R.id.note_ads).getVisibility());
		click(R.id.note_ads);
		assertEquals("market://details?id=com.example.lockerdoor", shadowOf(f).getNextStartedActivity().getDataString());
		click(R.id.btn_option);
		assertEquals(View.GONE, f.findViewById(R.id.note_ads).getVisibility());
	}
}
