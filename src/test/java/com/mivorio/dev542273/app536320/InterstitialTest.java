/*
 * Checks when InterstitialHelperBase runs the action that an activity start waits on. Helper fixes
 * the InterstitialState and whether an ad is there, and counts availability checks in shows. runs
 * records, for each call of the action, which step was current: show, pause, stop, or a second
 * show(null) round. Other tests put a Helper into MivorioApplication.interstitialHelper and click
 * through real screens, or check the helper the app installs itself.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	/**
	 * A helper with an ad to display, or none, that runs its action at the given point.
	 */
	private static final class Helper extends InterstitialHelperBase {
		/**
		 * The InterstitialState constant handed back by getInterstitialState, which picks the
		 * point where the pending action runs.
		 */
		final int state;
		final boolean available;
		int shows;

		Helper(int state, boolean available) {
			this.state = state;
			this.available = available;
		}

		protected int getInterstitialState() {
			return state;
		}

		protected boolean isLoaded() {
			return available;
		}

		/**
		 * Counts calls, so a test can check that one start consults availability exactly once.
		 */
		protected boolean isAvailable() {
			shows++;
			return available;
		}

		protected void load() {
		}

		protected boolean canShowOn(Activity parent) {
			return available;
		}
	}

	@Test
	public void everyStartPassesThroughTheInterstitialAndWithNoAdStartsAtOnceOnce() {
		MivorioActivity gallery = Screens.start("Gallery74286");
		((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
		assertNotNull(shadowOf(gallery).getNextStartedActivity());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		Dashboard_000 dashboard = DashboardTest.startApp();
		Helper helper = new Helper(InterstitialState.RUN_AFTER_SHOW, false);
		// The dashboard takes its helper from the application, so setting this field redirects its
		// next start.
		MivorioApplication.getInstance().interstitialHelper = helper;
		DashboardTest.card(dashboard, 0).itemView.performClick();
		// One availability check for one click, followed by a single started activity.
		assertEquals(1, helper.shows);
		assertNotNull(shadowOf(dashboard).getNextStartedActivity());
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void aStartWaitingForTheScreensPauseOrStopRunsThen() {
		ActivityController<Dashboard_000> controller = Robolectric.buildActivity(Dashboard_000.class).setup();
		MivorioApplication.getInstance().interstitialHelper = new Helper(InterstitialState.RUN_ON_STOP, true);
		DashboardTest.card(controller.get(), 1).itemView.performClick();
		// With RUN_ON_STOP and an ad present, pausing alone must not start the screen; only stop
		// does.
		controller.pause();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.stop();
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	private static int[] runs(int state, boolean available) {
		Helper helper = new Helper(state, available);
		// counts[k] counts calls of the action made while point holds k: 0 within show, 1 during
		// pause, 2 during stop, 3 in the second round.
		final int[] counts = new int[4];
		// A one-element array, so the anonymous Runnable can read the step that the outer code
		// keeps changing.
		final int[] point = new int[1];
		// show returns whether an ad was available, so it is false whenever available is false.
		assertEquals(available, helper.show(new Runnable() {
			@Override
			public void run() {
				counts[point[0]]++;
			}
		}));
		point[0] = 1;
		helper.onActivityPaused();
		point[0] = 2;
		helper.onActivityStopped();
		point[0] = 3;
		// show(null) leaves nothing pending, so the pause and stop after it must not run the first
		// action again and counts[3] stays 0.
		helper.show(null);
		helper.onActivityPaused();
		helper.onActivityStopped();
		return counts;
	}

	@Test
	public void thePendingActionRunsOnceAtItsPoint() {
		// For example RUN_ON_PAUSE gives [0, 1, 0, 0]: the action ran once, during
		// onActivityPaused, and never again.
		assertEquals("[1, 0, 0, 0]", Arrays.toString(runs(InterstitialState.RUN_BEFORE_SHOW, true)));
		assertEquals("[1, 0, 0, 0]", Arrays.toString(runs(InterstitialState.RUN_AFTER_SHOW, true)));
		assertEquals("[0, 1, 0, 0]", Arrays.toString(runs(InterstitialState.RUN_ON_PAUSE, true)));
		assertEquals("[0, 0, 1, 0]", Arrays.toString(runs(InterstitialState.RUN_ON_STOP, true)));
		// Without an ad every state runs the action at once inside show.
		for (int state : new int[]{InterstitialState.RUN_BEFORE_SHOW, InterstitialState.RUN_AFTER_SHOW, InterstitialState.RUN_ON_PAUSE, InterstitialState.RUN_ON_STOP})
			assertEquals("[1, 0, 0, 0]", Arrays.toString(runs(state, false)));
	}

	@Test
	public void theAppsHelperKeepsTheAppContextAndRegistersTheAudioReceiver() {
		MivorioApplication app = MivorioApplication.getInstance();
		assertTrue(app.interstitialHelper instanceof AdLoader.Interstitial);
		// appContext is static and must hold the application itself.
		assertSame(app, InterstitialHelperBase.appContext);
		boolean registered = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
			if (wrapper.getBroadcastReceiver() == InterstitialHelperBase.audioReceiver) {
				IntentFilter filter = wrapper.getIntentFilter();
				registered = filter.countActions() == 1 && filter.hasAction("");
			}
		assertTrue(registered);
		// In the test environment the app's helper has no ad, so show returns false.
		assertFalse(app.interstitialHelper.show(new Runnable() {
			@Override
			public void run() {
			}
		}));
	}
}
