/*
 * Picks how a wallpaper is set. The Set as path always reports unsupported, and the fallback
 * checks for any ACTION_SET_WALLPAPER activity before starting one.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	/**
	 * Whether the "Set as" chooser can be used below API 9, where this is read; it cannot.
	 */
	public static boolean isSetAsSupported() {
		return false;
	}

	/**
	 * Whether some activity picks a wallpaper, for when nothing takes ATTACH_DATA.
	 */
	public static boolean hasFallback() {
		// Uses the application's package manager, so it needs no activity but does need
		// MivorioApplication to be created.
		return !MivorioApplication.getInstance().getPackageManager()
				.queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0).isEmpty();
	}

	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
