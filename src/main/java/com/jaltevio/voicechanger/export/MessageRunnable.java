package com.jaltevio.voicechanger.export;

import com.common.util.ToastUtils;

/**
 * Posted to the UI thread by ExportTask to toast the ringtone result message through that task's
 * activity.
 */
class MessageRunnable implements Runnable {
    final ExportTask task;
    final String message;

    MessageRunnable(ExportTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.show(task.activity, message);
    }
}
