package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void launch(Activity activity, String className) {
		launch(activity, new Intent().setClassName(activity, className));
	}
}
