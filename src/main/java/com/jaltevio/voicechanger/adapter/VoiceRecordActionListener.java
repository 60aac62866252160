package com.jaltevio.voicechanger.adapter;

import android.view.View;

/**
 * Positions passed here are row indexes in the adapter's current record list.
 */
public interface  VoiceRecordActionListener {
    /**
     * @param isPlaying
     *      true, you should release media now
     *      false, you should play voice now
     */
    void onPlayToggle(View view, int position, boolean isPlaying);

    void onEditClick(View view, int position);
}
