/*
 * Does the blocking file write off the handler thread, then signals writeHandler.
 */
package com.jaltevio.voicechanger.audio;

class RecorderWriteTask implements Runnable {
	private final Recorder recorder;

	RecorderWriteTask(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.writeToFile();
		recorder.writeHandler.sendEmptyMessage(88);
	}
}
