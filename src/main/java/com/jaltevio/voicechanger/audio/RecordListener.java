/*
 * Receives the take built after a recording's file is closed.
 */
package com.jaltevio.voicechanger.audio;

import com.jaltevio.voicechanger.model.VoiceRecord;

public interface RecordListener {
	void onRecordFinished(VoiceRecord voice);
}
