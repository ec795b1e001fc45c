/*
 * Integer codes for the moment the pending action runs; AdLoader.Interstitial returns
 * RUN_AFTER_SHOW.
 */
package com.mivorio.dev542273.app536320;

/**
 * When an interstitial helper runs its pending action.
 */
public final class InterstitialState {

	public static final int RUN_BEFORE_SHOW = 0;

	public static final int RUN_AFTER_SHOW = 1;

	public static final int RUN_ON_PAUSE = 2;

	public static final int RUN_ON_STOP = 3;

	private InterstitialState() {
	}
}
