/*
 * Starts screens only through the application's interstitial helper. The intent is started inside
 * the Runnable handed to show, so the helper decides when it runs. The class-name form first
 * builds an explicit intent in the caller's package.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	/**
	 * Starts the screen once the interstitial lets it.
	 */
	public static void launch(final Activity activity, final Intent intent) {
		MivorioApplication.getInstance().interstitialHelper.show(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}

	public static void launch(Activity activity, String className) {
		launch(activity, new Intent().setClassName(activity, className));
	}
}
