package com.jaltevio.voicechanger.fragemnt;

import com.jaltevio.voicechanger.model.VoiceRecord;

/**
 * 录音列表
 */
public interface PlaybackListener {
    /**
     * Called right after a record is loaded, before its delayed playback starts.
     */
    public void onRecordPlayed(VoiceRecord record);
    /**
     * Called from the fragment's onStopped; onPassFinished is called from onProgress.
     */
    public void onPlaybackStopped();
    public void onPassFinished();
}
