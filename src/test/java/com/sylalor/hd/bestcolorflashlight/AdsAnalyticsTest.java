/*
 * Robolectric tests that start the Flashlight activity and check its banner ads and its analytics.
 * They cover where the AdView sits as the menu opens and effects start, when the progress views
 * hide, how the ad's lifecycle calls follow the activity's, and which hits the tracker sends.
 * Messages logged under the tags "Ads" and "Analytics", read through ShadowLog, are what the tests
 * compare. Hits leave on a separate dispatch thread, so hits polls the log rather than reading it
 * once.
 */
package com.sylalor.hd.bestcolorflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStartRequest;
import unnamed.DispatchThread;
import unnamed.EzTracker;

public class AdsAnalyticsTest extends AppTest {
	/**
	 * Returns the messages in the order they were logged, or an empty list if nothing was logged
	 * under the tag.
	 */
	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Waits for the dispatch thread to hand the hits to the analytics stand-in. */
	static List<String> hits(int count) throws InterruptedException {
		// Polls up to 300 times at 10 ms, about three seconds of real time, and stops early once
		// count messages exist; afterwards it returns whatever is there, so a shortfall shows up
		// only in the caller's assertion.
		for (int i = 0; i < 300 && log("Analytics").size() < count; i++) {
			Thread.sleep(10);
		}
		return log("Analytics");
	}

	int visibility(int id) {
		return f.findViewById(id).getVisibility();
	}

	@Test
	public void bannerLoadsAndMovesWithTheMenu() {
		start();
		assertEquals(View.GONE, visibility(R.id.ad_progress1));
		ViewGroup bottom = f.findViewById(R.id.ad_bottom);
		assertTrue(bottom.getChildAt(0) instanceof AdView);
		click(R.id.btn_option);
		// Opening the menu moves the same AdView into the top slot and hides the bottom one.
		assertEquals(f.adView, ((ViewGroup) f.findViewById(R.id.ad_top)).getChildAt(0));
		assertEquals(View.GONE, bottom.getVisibility());
		click(R.id.btn_option);
		f.startEffect(1);
		assertEquals(View.GONE, visibility(R.id.ad_top));
		assertEquals(View.GONE, bottom.getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheProgressViewsHideAfterFiveSeconds() {
		start();
		// 4000 ms of main-looper time is still short of five seconds, so the view stays visible;
		// the next 1000 ms reaches five and hides it.
		idle(4000);
		assertEquals(View.VISIBLE, visibility(R.id.ad_progress2));
		idle(1000);
		assertEquals(View.GONE, visibility(R.id.ad_progress2));
	}

	@Test
	public void portraitAdFillsTheNativeContainerAndFollowsTheActivity() throws Exception {
		start();
		// Real sleeps alternate with looper idling, for up to 100 rounds, so that work finished
		// off the main thread can post its result back and run.
		for (int i = 0; i < 100 && visibility(R.id.ad_progress2) == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle(10);
		}
		ViewGroup container = f.findViewById(R.id.native_container);
		assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof AdView);
		assertEquals(View.GONE, visibility(R.id.ad_progress2));
		// Pause, resume, pause, stop and destroy must each be reflected in the ad's log as pause,
		// resume and destroy lines.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(log("Ads").containsAll(List.of("pause ca-app-pub-0000000000000000/0000000001",
				"resume ca-app-pub-0000000000000000/0000000001", "destroy ca-app-pub-0000000000000000/0000000001")));
	}

	@Test
	public void sessionStartsWhenTheAppComesAndEndsWhenItLeaves() throws Exception {
		EzTracker tracker = EzTracker.getInstance();
		// Resetting the singleton's activity count and background flag makes this launch count as
		// the app arriving, so a session start must be the first hit.
		tracker.activityCount = 0;
		tracker.appBackgrounded = true;
		start();
		f.startEffect(6);
		List<String> hits = hits(4);
		assertTrue(hits.get(0).contains("session start, installed " + tracker.installMonth));
		assertTrue(hits.contains("UA-00000000-0 view Flashlight"));
		assertTrue(hits.contains("UA-00000000-0 event EFFECT/6/"));
		controller.pause().stop();
		assertTrue(hits(5).contains("UA-00000000-0 session end"));
		// coming back starts a new session, a turn of the screen does not
		controller.start();
		controller.pause().stop();
		// Calling onRetainNonConfigurationInstance between this stop and start marks the pair as a
		// configuration change, so across nine hits only two session starts are expected.
		controller.get().onRetainNonConfigurationInstance();
		controller.start();
		assertEquals(2, hits(9).stream().filter(hit -> hit.contains("session start")).count());
	}

	@Test
	public void startRequestGoesBeforePendingRequests() throws Exception {
		EzTracker tracker = EzTracker.getInstance();
		start();
		controller.pause().stop();
		// With the dispatch thread stopped and joined, queued requests stay in the queue, so their
		// order can be inspected; the last two lines give the tracker a new running thread.
		tracker.dispatchThread.interrupt();
		tracker.dispatchThread.join();
		tracker.trackEvent("EFFECT", "1", "");
		controller.start();
		// The event was queued before the start, yet the start request must be at the head of the
		// queue.
		assertTrue(tracker.requestQueue.peek() instanceof ActivityStartRequest);
		tracker.dispatchThread = new DispatchThread(tracker);
		tracker.dispatchThread.start();
	}
}
