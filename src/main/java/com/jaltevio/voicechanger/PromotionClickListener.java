/*
 * Forwards a click to MainActivity.onClick, which picks the action by view id. The debouncing base
 * class drops a repeat click that arrives before the previous one has been handled.
 */
package com.jaltevio.voicechanger;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PromotionClickListener extends DebouncingOnClickListener {
  private final MainActivity$$ViewBinder binder;
  private final MainActivity activity;

  PromotionClickListener(MainActivity$$ViewBinder binder, MainActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.onClick(view);
  }
}
