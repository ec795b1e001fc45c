/*
 * Keeps every ad surface empty. load clears and hides the layout it is given. Interstitial, the
 * helper that MivorioApplication creates, reports no ad as loaded or available and refuses every
 * parent activity. Callers can use either one the same way whether or not an ad ever appears.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this app: no ad is ever shown, the ad layout
 * stays empty and hidden, and the interstitial never has an ad, so what waits for it runs at once.
 */
public final class AdLoader {

	private AdLoader() {
	}

	public static void load(Activity activity, LinearLayout adLayout) {
		load(activity, adLayout, AdConfig.AdPlacements.CONTENT);
	}

	public static void load(Activity activity, LinearLayout adLayout, AdConfig.AdPlacements placement) {
		// A null layout is ignored, so a screen whose layout has no contentAdLayout can still call
		// this.
		if (adLayout != null) {
			adLayout.removeAllViews();
			// GONE rather than INVISIBLE, so the slot takes no space; DashboardTest checks for
			// GONE and zero children.
			adLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called at each point an interstitial could be shown or closed; with no ad network there is
	 * nothing to do.
	 */
	static void onInterstitialEvent() {
	}

	/**
	 * The app's interstitial: it never has an ad to show.
	 */
	static final class Interstitial extends InterstitialHelperBase {

		Interstitial(Context context) {
			// The application context is kept because the helper lives as long as
			// MivorioApplication and outlives every screen.
			appContext = context.getApplicationContext();
			audioReceiver = new AudioServiceReceiver();
			appContext.registerReceiver(audioReceiver, new IntentFilter(""));
		}

		@Override
		protected int getInterstitialState() {
			// Selects InterstitialState.RUN_AFTER_SHOW as the moment the pending action runs.
			return InterstitialState.RUN_AFTER_SHOW;
		}

		@Override
		protected boolean isLoaded() {
			return false;
		}

		@Override
		protected boolean isAvailable() {
			return false;
		}

		@Override
		protected void load() {
		}

		@Override
		protected boolean canShowOn(Activity parent) {
			return false;
		}
	}
}
