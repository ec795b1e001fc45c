/*
 * Keeps a static reference to itself, set in onCreate, along with the one interstitial helper;
 * getInstance returns null until onCreate has run.
 */
package com.mivorio.dev542273.app536320;

import android.app.Application;

public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	/**
	 * Every start of a screen waits for it.
	 */
	InterstitialHelperBase interstitialHelper;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		interstitialHelper = new AdLoader.Interstitial(this);
	}
}
