/*
 * Switches the main activity between recording and idle, stopping or starting the recorder and
 * keeping the button's selected state and animation in step.
 */
package com.jaltevio.voicechanger;

import com.common.util.storage.StorageUtils;

class RecordToggle implements Runnable {

    final MainActivity activity;

    RecordToggle(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        if (activity.voiceRecorder.isRecording()) {
            activity.voiceRecorder.stop();
            activity.btnRecord.setSelected(false);
            activity.recordAnimation.stop();
        } else {
            // Each recording gets a new raw file named by the current time in milliseconds.
            activity.voiceRecorder.start(StorageUtils.getFilePath("VoiceRecord", System.currentTimeMillis() + ".raw"));
            activity.btnRecord.setSelected(true);
            activity.recordAnimation.start();
        }
    }

}
