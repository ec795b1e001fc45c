/*
 * Holds app feature switches; isWallpaperDisabled always returns false.
 */
package com.mivorio.dev542273.app536320;

public final class FeatureFlags {

	private FeatureFlags() {
	}

	/**
	 * Whether setting a photo as wallpaper is switched off; it is on in this app.
	 */
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
