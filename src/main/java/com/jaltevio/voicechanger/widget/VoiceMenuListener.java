/*
 * Receives rename and delete choices, with the take and its list position.
 */
package com.jaltevio.voicechanger.widget;

import com.jaltevio.voicechanger.model.VoiceRecord;

public interface VoiceMenuListener{
	void onRename(VoiceRecord voice,int position);
	void onDelete(VoiceRecord voice,int position);
}
