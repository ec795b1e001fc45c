/*
 * Names the ad placements; CONTENT is the one AdLoader.load uses by default.
 */
package com.mivorio.dev542273.app536320;

public final class AdConfig {

	public enum AdPlacements {
		CONTENT
	}

	private AdConfig() {
	}
}
