/*
 * Binds VoiceRecordDetailActivity's views. The play button, the speed and pitch seek bars and the
 * progress bar go into the activity's fields. The play button, eight effect rows and the rating
 * and promotion buttons each get a listener of their own class, built with this binder and the
 * activity. A lookup fails when an id is missing from the layout, and the description string names
 * the field or method in that error.
 */
package com.jaltevio.voicechanger;

import android.view.View;

import butterknife.ButterKnife;

public class VoiceRecordDetailActivity$$ViewBinder<T extends VoiceRecordDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The play button is both stored and given a listener, so one lookup serves both uses.
    view = finder.findRequiredView(source, R.id.btn_record_play, "field 'btnRecordPlay' and method 'onClick'");
    target.btnRecordPlay = finder.castView(view, R.id.btn_record_play, "field 'btnRecordPlay'");
    view.setOnClickListener(new PlayClickListener(this, target));
    view = finder.findRequiredView(source, R.id.sb_voice_speed, "field 'seekBarSpeed'");
    target.seekBarSpeed = finder.castView(view, R.id.sb_voice_speed, "field 'seekBarSpeed'");
    view = finder.findRequiredView(source, R.id.sb_voice_pitch, "field 'seekBarPitch'");
    target.seekBarPitch = finder.castView(view, R.id.sb_voice_pitch, "field 'seekBarPitch'");
    view = finder.findRequiredView(source, R.id.progress_bar_duration, "field 'progressDuration'");
    target.progressDuration = finder.castView(view, R.id.progress_bar_duration, "field 'progressDuration'");
    // The effect rows are only clicked and never stored, so the activity reaches them through
    // findViewById.
    view = finder.findRequiredView(source, R.id.rl_effect_normal, "method 'onClick'");
    view.setOnClickListener(new NormalEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_child, "method 'onClick'");
    view.setOnClickListener(new ChildEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_man, "method 'onClick'");
    view.setOnClickListener(new ManEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_woman, "method 'onClick'");
    view.setOnClickListener(new WomanEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_elder, "method 'onClick'");
    view.setOnClickListener(new ElderEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_devil, "method 'onClick'");
    view.setOnClickListener(new DevilEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_fast, "method 'onClick'");
    view.setOnClickListener(new FastEffectClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_effect_slow, "method 'onClick'");
    view.setOnClickListener(new SlowEffectClickListener(this, target));
    // VoiceRecordDetailActivity.initViews also sets click listeners on the rating, promotion and
    // play buttons. A view holds only one click listener, so whichever is set later replaces the
    // other.
    view = finder.findRequiredView(source, R.id.btn_rating, "method 'onClick'");
    view.setOnClickListener(new RatingClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_promotion, "method 'onClick'");
    view.setOnClickListener(new DetailPromotionClickListener(this, target));
  }

  /**
   * Only the four stored fields are cleared, and the listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.btnRecordPlay = null;
    target.seekBarSpeed = null;
    target.seekBarPitch = null;
    target.progressDuration = null;
  }
}
