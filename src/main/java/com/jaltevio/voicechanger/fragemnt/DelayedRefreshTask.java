/*
 * Posted with a delay, it switches the fragment's player to looping and starts playback of the
 * voice already set.
 */
package com.jaltevio.voicechanger.fragemnt;

class DelayedRefreshTask implements Runnable {
    final VoiceRecordFragment fragment;

    DelayedRefreshTask(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.player.setLooping(true);
        fragment.player.play();
    }
}
