/*
 * Declares the audio playback states; Paused is the only one defined.
 */
package com.mivorio.dev542273.app536320;

public final class AudioService {

	public enum PlaybackState {
		Paused
	}

	private AudioService() {
	}
}
