/*
 * Hands each click that Butter Knife's DebouncingOnClickListener lets through, since it drops
 * repeats arriving before its debounce resets, to VoiceRecordDetailActivity.onClick with the
 * clicked view, so the activity decides what that view does.
 */
package com.jaltevio.voicechanger;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RatingClickListener extends DebouncingOnClickListener {
    final VoiceRecordDetailActivity$$ViewBinder binder;

    final VoiceRecordDetailActivity activity;

    RatingClickListener(VoiceRecordDetailActivity$$ViewBinder binder, VoiceRecordDetailActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    /**
     * Debounced clicks go to the activity's shared onClick; the binder is kept but never read
     * here.
     */
    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
