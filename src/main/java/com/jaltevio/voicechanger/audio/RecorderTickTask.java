/*
 * Adds a second to duration and reposts itself until stop() removes it.
 */
package com.jaltevio.voicechanger.audio;

class RecorderTickTask implements Runnable {
	private final Recorder recorder;

	RecorderTickTask(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.duration++;
		recorder.uiHandler.postDelayed(this, Recorder.tickInterval);
	}
}
