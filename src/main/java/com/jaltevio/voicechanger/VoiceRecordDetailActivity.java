/*
 * Detail screen that plays one stored clip with a chosen voice effect or with custom speed and
 * pitch. initVariable loads the clip by the id in the intent extra and finishes if it is absent or
 * not found. Otherwise it creates the player and starts playback at once. Effect rows and seek
 * bars change the record, then either start playback or push the new speed and pitch to the
 * running player; the row highlight and seek bars mirror the record. On pause, playback stops and
 * the record is saved, and on back the record is returned to the caller as the result.
 */
package com.jaltevio.voicechanger;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.jaltevio.promotion.PromotionHelper;
import com.jaltevio.voicechanger.audio.Player;
import com.jaltevio.voicechanger.audio.PlayerListener;
import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.common.ads.AdManager;
import com.common.ads.AppRater;
import com.common.util.check.FeatureChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.channel.GoogleAdEnableCheckUtils;
import com.umeng.push.PushManager;

public class VoiceRecordDetailActivity extends BaseAdMobActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PlayerListener {

    @Bind(R.id.progress_bar_duration) ProgressBar progressDuration;///进度条
    @Bind(R.id.btn_record_play) ImageButton btnRecordPlay;///播放
    @Bind(R.id.sb_voice_speed) SeekBar seekBarSpeed;///速度
    @Bind(R.id.sb_voice_pitch) SeekBar seekBarPitch;///音调

    /**
     * Set by loadVoiceRecord, and null only when the screen is finishing. The methods below use it
     * without a null check.
     */
    private VoiceRecord voiceRecord;///录音数据
    private Player voicePlayer;///录音播放控制
    private VoiceRecordDao voiceRecordStore;///录音数据保存

    /**
     * Playback animation, started by togglePlayback and stopped by onStopped.
     */
    private AnimationDrawable recordAnimation;

    /**
     * Clears all eight row highlights, then selects the given row. An id of -1 stands for custom
     * seek-bar values: no row is selected and the seek bars are left as they are, since they are
     * the source of those values.
     */
    private void updateEffectSelection(int effectViewId) {
        findViewById(R.id.rl_effect_normal).setSelected(false);
        findViewById(R.id.rl_effect_child).setSelected(false);
        findViewById(R.id.rl_effect_man).setSelected(false);
        findViewById(R.id.rl_effect_woman).setSelected(false);
        findViewById(R.id.rl_effect_elder).setSelected(false);
        findViewById(R.id.rl_effect_devil).setSelected(false);
        findViewById(R.id.rl_effect_fast).setSelected(false);
        findViewById(R.id.rl_effect_slow).setSelected(false);
        if (effectViewId != -1) {
            findViewById(effectViewId).setSelected(true);
            // Inverse of the mapping in onProgressChanged: progress = (value - 0.5) / 1.5 * 100,
            // so 1.25 gives 0.75 / 1.5 * 100 = 50. When the progress changes, setProgress calls
            // onProgressChanged with fromUser false, which writes the value rebuilt from that
            // progress back into the record.
            seekBarPitch.setProgress((int) ((voiceRecord.getPitch() - 0.5f) / 1.5f * 100));
            seekBarSpeed.setProgress((int) ((voiceRecord.getSpeed() - 0.5f) / 1.5f * 100));
        }

        // Recomputed from the record after onClick's applyEffect has changed it, so a new speed
        // changes the bar scale. For example, duration 40 at speed 2.0 gives 200.
        progressDuration.setMax((int) (voiceRecord.getDuration() / voiceRecord.getSpeed() * 10));///总时间
    }

    /**
     * The effect is stored on the record first. A stopped player then gets it through setVoice in
     * togglePlayback, while a running player receives the effect's speed and pitch directly.
     */
    private void applyEffect(VoiceEffect effect) {
        voiceRecord.setEffect(effect);
        if (voicePlayer.isStopped()) {
            togglePlayback();
        } else {
            voicePlayer.setSpeed(effect.getSpeed());
            voicePlayer.setPitch(effect.getPitch());
        }
    }

    /**
     * Must run before loadVoiceRecord, which reads voiceRecordStore and triggers the seek-bar
     * listeners set here.
     */
    private void initViews() {
        voiceRecordStore = VoiceRecordDao.getInstance(getApplicationContext());
        // These calls replace any click listener set earlier on the same views and route clicks to
        // this activity's onClick.
        findViewById(R.id.btn_rating).setOnClickListener(this);
        findViewById(R.id.btn_promotion).setOnClickListener(this);

        // In restricted mode both buttons are hidden. Otherwise the rating button shows, and the
        // promotion button waits for onResume.
        if (FeatureChecker.isRestrictedMode(getApplicationContext())) {
            findViewById(R.id.btn_rating).setVisibility(View.GONE);
            findViewById(R.id.btn_promotion).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_rating).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_promotion).setVisibility(View.GONE);
        }

        seekBarSpeed.setOnSeekBarChangeListener(this);
        seekBarPitch.setOnSeekBarChangeListener(this);
        btnRecordPlay.setOnClickListener(this);

        // The image view's drawable must be an AnimationDrawable or the cast throws. It stays
        // stopped until togglePlayback starts it.
        recordAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.img_record_animation)).getDrawable();
        recordAnimation.stop();
    }

    private void loadVoiceRecord() {
        // -1 marks a missing extra. Both failure paths finish and leave voiceRecord null, which
        // initVariable checks before any further setup.
        long voiceId = getIntent().getLongExtra("KEY_VOICE_ID", -1);
        if (voiceId == -1) {
            finish();
            return;
        }
        voiceRecord = voiceRecordStore.findById(voiceId);
        if (voiceRecord == null) {
            finish();
            return;
        }
        progressDuration.setMax((int) (voiceRecord.getDuration() / voiceRecord.getSpeed() * 10));///总时间

        // Highlights only the row for the stored effect. Random, which a seek-bar drag sets, has
        // no case here, so no row is selected for it.
        switch (voiceRecord.getEffect()) {
            case Noraml:
                findViewById(R.id.rl_effect_normal).setSelected(true);
                break;
            case Child:
                findViewById(R.id.rl_effect_child).setSelected(true);
                break;
            case Man:
                findViewById(R.id.rl_effect_man).setSelected(true);
                break;
            case Woman:
                findViewById(R.id.rl_effect_woman).setSelected(true);
                break;
            case Elder:
                findViewById(R.id.rl_effect_elder).setSelected(true);
                break;
            case Devli:
                findViewById(R.id.rl_effect_devil).setSelected(true);
                break;
            case Fast:
                findViewById(R.id.rl_effect_fast).setSelected(true);
                break;
            case Slow:
                findViewById(R.id.rl_effect_slow).setSelected(true);
                break;
        }
        // The listeners are already attached, so each change calls onProgressChanged with fromUser
        // false. That handler does not touch the player, which is still null at this point.
        seekBarPitch.setProgress((int) ((voiceRecord.getPitch() - 0.5f) / 1.5f * 100));
        seekBarSpeed.setProgress((int) ((voiceRecord.getSpeed() - 0.5f) / 1.5f * 100));
    }

    /**
     * Must run before togglePlayback, which posts progressRunnable on this handler.
     */
    private void initProgressTask() {
        handler = new Handler();
        progressRunnable = new DetailProgressTicker(this);
    }

    /**
     * isRunning decides the branch. Starting hands the current record to the player so its latest
     * effect, speed and pitch apply, then resets the bar, schedules the first tick 100 ms later
     * and starts the animation. Stopping only updates the button, and onStopped resets the bar,
     * the pending tick and the animation.
     */
    public void togglePlayback() {
        if (voicePlayer.isRunning()) {
            voicePlayer.stop();
            btnRecordPlay.setSelected(false);
        } else {
            voicePlayer.setVoice(voiceRecord);
            voicePlayer.play();
            btnRecordPlay.setSelected(true);
            progressDuration.setProgress(0);
            handler.postDelayed(progressRunnable, 100);

            recordAnimation.start();
        }
    }

    /**
     * Created by initProgressTask and null when the screen finished during loading.
     */
    Handler handler;
    private Runnable progressRunnable;

    @Override
    public void onStopped() {
        btnRecordPlay.setSelected(false);
        progressDuration.setProgress(0);
        handler.removeCallbacks(progressRunnable);

        recordAnimation.stop();///停止动画
    }

    @Override
    public void onProgress() {
        progressDuration.setProgress(0);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_record_detail;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {

        // Assigned before the record check, so the base lifecycle methods handle the banner even
        // when the screen finishes early.
        adView = findViewById(R.id.adView);

        initViews();
        loadVoiceRecord();
        // Without a record the screen is finishing, so nothing more is set up.
        if (voiceRecord == null) {
            return;
        }
        // The handler and the player must both exist before togglePlayback, which uses them.
        initProgressTask();

        voicePlayer = new Player(voiceRecord);
        voicePlayer.setListener(this);

        // Playback starts as soon as the screen opens.
        togglePlayback();

        if (GoogleAdEnableCheckUtils.isShowMiddleAd(getApplicationContext())) {
            ///显示admob广告
            AdManager.loadBanner(adView);
        }

        PushManager.onAppStart(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        voicePlayer.stop();
        Intent data = new Intent();
        // The record carries its latest effect, speed and pitch back in the data extra. putExtra
        // requires VoiceRecord to be Serializable or Parcelable.
        data.putExtra("data", voiceRecord);
        setResult(RESULT_OK,data);
        finish();
    }

    @OnClick({R.id.btn_record_play, R.id.rl_effect_normal, R.id.rl_effect_child, R.id.rl_effect_woman, R.id.rl_effect_man,
            R.id.rl_effect_elder, R.id.rl_effect_fast,R.id.rl_effect_slow,
            R.id.rl_effect_devil, R.id.btn_rating, R.id.btn_promotion})
    @Override
    public void onClick(View view) {
        // Each effect case applies the effect before updating the selection, because
        // updateEffectSelection reads speed, pitch and duration from the record. Every control
        // also logs its own analytics event.
        switch (view.getId()) {
            case R.id.rl_effect_normal:
                applyEffect(VoiceEffect.Noraml);
                updateEffectSelection(R.id.rl_effect_normal);
                MobclickAgent.onEvent(this,"rl_effect_normal");
                break;
            case R.id.rl_effect_child:
                applyEffect(VoiceEffect.Child);
                updateEffectSelection(R.id.rl_effect_child);
                MobclickAgent.onEvent(this,"rl_effect_child");
                break;
            case R.id.rl_effect_man:
                applyEffect(VoiceEffect.Man);
                updateEffectSelection(R.id.rl_effect_man);
                MobclickAgent.onEvent(this,"rl_effect_man");
                break;
            case R.id.rl_effect_woman:
                applyEffect(VoiceEffect.Woman);
                updateEffectSelection(R.id.rl_effect_woman);
                MobclickAgent.onEvent(this,"rl_effect_woman");
                break;
            case R.id.rl_effect_elder:
                applyEffect(VoiceEffect.Elder);
                updateEffectSelection(R.id.rl_effect_elder);
                MobclickAgent.onEvent(this,"rl_effect_elder");
                break;
            case R.id.rl_effect_devil:
                applyEffect(VoiceEffect.Devli);
                updateEffectSelection(R.id.rl_effect_devil);
                MobclickAgent.onEvent(this,"rl_effect_devil");
                break;
            case R.id.rl_effect_fast:
                applyEffect(VoiceEffect.Fast);
                updateEffectSelection(R.id.rl_effect_fast);
                MobclickAgent.onEvent(this,"rl_effect_fast");
                break;
            case R.id.rl_effect_slow:
                applyEffect(VoiceEffect.Slow);
                updateEffectSelection(R.id.rl_effect_slow);
                MobclickAgent.onEvent(this,"rl_effect_slow");
                break;
            case R.id.btn_record_play:
                togglePlayback();
                MobclickAgent.onEvent(this,"btn_record_play");
                break;
            case R.id.btn_rating:
                AppRater.rate(getApplicationContext());
                MobclickAgent.onEvent(this,"btn_rating2");
                break;
            case R.id.btn_promotion:
                PromotionHelper.show(this);
                MobclickAgent.onEvent(this,"btn_promotion2");
                break;
        }
    }

    @Override
    protected void onPause() {
        // The player stops before the base pause handling. The record is saved afterwards, so
        // edits made on this screen persist once it leaves the foreground.
        voicePlayer.stop();
        super.onPause();
        voiceRecordStore.update(voiceRecord);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only a user drag switches the record to Random and clears the row highlight. Calls to
        // setProgress from code pass fromUser false and leave the effect alone.
        if (fromUser) {
            voiceRecord.setEffect(VoiceEffect.Random);
            updateEffectSelection(-1);
        }
        switch (seekBar.getId()) {
            case R.id.sb_voice_speed:
                // For progress 0 to 100 this yields 0.5 to 2.0. For example, 0.5 + 100 * 0.015 =
                // 2.0 and 0.5 + 50 * 0.015 = 1.25.
                float speed = 0.5f + seekBar.getProgress() * 0.015f;///0.5-2.0
                voiceRecord.setSpeed(speed);
                break;
            case R.id.sb_voice_pitch:
                float pitch = 0.5f + seekBar.getProgress() * 0.015f;///0.5 - 2.0
                voiceRecord.setPitch(pitch);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // New speed and pitch reach the player only when a drag ends, not at each step. A stopped
        // player is restarted with the record instead.
        if (voicePlayer.isStopped()) {
            togglePlayback();
        } else {
            voicePlayer.setSpeed(voiceRecord.getSpeed());
            voicePlayer.setPitch(voiceRecord.getPitch());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The promotion button is revealed only when promotions are available and the app is not
        // restricted. The rating button's visibility is not touched here.
        if (PromotionHelper.isAvailable()) {
            if (!FeatureChecker.isRestrictedMode(getApplicationContext())) {
                findViewById(R.id.btn_promotion).setVisibility(View.VISIBLE);
            }
        }
    }
}
