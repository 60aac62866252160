/*
 * Looks up MainActivity's views by id and stores the progress bar and record button in the
 * activity's fields. It gives the record, promotion and about buttons one debouncing listener
 * each, and every listener calls the activity's onClick. findRequiredView fails when an id is
 * missing from the layout, and the description string names the field or method in that error.
 */
package com.jaltevio.voicechanger;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_duration, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar_duration, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClick'");
    target.btnRecord = finder.castView(view, R.id.btn_record, "field 'btnRecord'");
    view.setOnClickListener(new RecordClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_promotion, "method 'onClick'");
    view.setOnClickListener(new PromotionClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_about, "method 'onClick'");
    view.setOnClickListener(new AboutClickListener(this, target));
  }

  /**
   * Only the two stored fields are cleared, and the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.btnRecord = null;
  }
}
