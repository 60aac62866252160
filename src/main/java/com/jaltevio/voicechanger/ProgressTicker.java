/*
 * Adds one to the main activity's progress bar every 100 ms, reposting itself on the handler until
 * removed.
 */
package com.jaltevio.voicechanger;

class ProgressTicker implements Runnable {

    final MainActivity activity;

    ProgressTicker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.postDelayed(this, 100);
        activity.progressBar.setProgress(activity.progressBar.getProgress()+1);
    }

}
