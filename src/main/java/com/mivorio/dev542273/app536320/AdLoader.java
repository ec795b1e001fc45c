package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this app: no ad is ever shown, and the ad
 * layout stays empty and hidden.
 */
public final class AdLoader {

	private AdLoader() {
	}

	public static void load(Activity activity, LinearLayout adLayout) {
		load(activity, adLayout, AdConfig.AdPlacements.CONTENT);
	}

	public static void load(Activity activity, LinearLayout adLayout, AdConfig.AdPlacements placement) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called at each point an interstitial could be shown or closed; with no ad network there is
	 * nothing to do.
	 */
	static void onInterstitialEvent() {
	}
}
