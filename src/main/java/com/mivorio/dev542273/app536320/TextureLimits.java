/*
 * Static bitmap size limits that ImageLoadTask reads when it picks a sample size; both start at
 * 2048 and can be changed.
 */
package com.mivorio.dev542273.app536320;

/**
 * The largest bitmap the canvas takes; MaxTextureSizeLinearLayout records the real limits.
 */
public final class TextureLimits {

	public static int maxBitmapWidth = 2048;

	public static int maxBitmapHeight = 2048;

	private TextureLimits() {
	}
}
