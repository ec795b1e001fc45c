/*
 * Returns an activity's manifest theme resource, or the application's theme for other contexts or
 * when the activity is not found.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The theme a screen has in the manifest, else the application's.
 */
public final class ThemeResolver {

	private ThemeResolver() {
	}

	public static int resolve(Context context) {
		if (context instanceof Activity) {
			try {
				// getThemeResource already falls back to the application theme when the activity
				// sets none of its own.
				return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}
		return context.getApplicationInfo().theme;
	}
}
