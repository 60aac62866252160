/*
 * Receives Player progress after each pass and the end of playback.
 */
package com.jaltevio.voicechanger.audio;

public interface PlayerListener {
	void onProgress();
	void onStopped();
}
