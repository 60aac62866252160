/*
 * Adds one to the detail screen's duration progress bar every 100 ms while it stays posted.
 */
package com.jaltevio.voicechanger;

class DetailProgressTicker implements Runnable {

    final VoiceRecordDetailActivity activity;

    DetailProgressTicker(VoiceRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reposts itself first, so the ticking continues until it is removed from the handler.
        activity.handler.postDelayed(this, 100);
        activity.progressDuration.setProgress(activity.progressDuration.getProgress()+1);
    }

}
