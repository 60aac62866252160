/*
 * When the write task finishes, it builds a take from the recorder's state and hands it to the
 * listener, which must be non-null.
 */
package com.jaltevio.voicechanger.audio;

import android.os.Handler;
import android.os.Message;

class RecorderMessageCallback implements Handler.Callback {
	private final Recorder recorder;

	RecorderMessageCallback(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		recorder.listener.onRecordFinished(recorder.createVoice());
		return true;
	}
}
