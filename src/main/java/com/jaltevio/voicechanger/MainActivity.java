/*
 * Main screen that records voice clips, lists them in a fragment and shows a progress bar while a
 * listed clip plays. Clicks reach onClick by view id, and the record button first stops fragment
 * playback, then posts a RecordToggle 100 ms later. The recorder and the fragment report back
 * through onRecordFinished, onRecordPlayed and onPlaybackStopped. These store the clip, refresh
 * the list, and post or cancel a progress tick on the shared Handler. The promotion and about
 * buttons are shown or hidden by restricted mode, and promotion also by its availability in
 * onResume.
 */
package com.jaltevio.voicechanger;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.jaltevio.promotion.AboutHelper;
import com.jaltevio.promotion.PromotionHelper;
import com.jaltevio.voicechanger.audio.RecordListener;
import com.jaltevio.voicechanger.audio.Recorder;
import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.fragemnt.PlaybackListener;
import com.jaltevio.voicechanger.fragemnt.VoiceRecordFragment;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.common.ads.AdManager;
import com.common.util.ToastUtils;
import com.common.util.check.FeatureChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.channel.GoogleAdEnableCheckUtils;

public class MainActivity extends BaseAdMobActivity implements PlaybackListener, RecordListener {

    @Bind(R.id.progress_bar_duration)
    protected ProgressBar progressBar;///进度
    @Bind(R.id.btn_record) protected ImageButton btnRecord;///录音
    protected VoiceRecordFragment recordFragment;///录音列表
    protected VoiceRecordDao voiceRecordStore;///数据存储
    protected Recorder voiceRecorder;///录音控制

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    protected long lastBackPressedTime;///后退时间
    protected AnimationDrawable recordAnimation;///录音的时候的动画

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {

        // Assigning the base class field lets the inherited lifecycle methods pause, resume and
        // destroy this banner.
        adView = findViewById(R.id.adView);

        // In restricted mode only the about button shows. Otherwise both buttons stay hidden here,
        // and onResume may reveal the promotion button later.
        if (FeatureChecker.isRestrictedMode(getApplicationContext())) {
            findViewById(R.id.btn_about).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_promotion).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_about).setVisibility(View.GONE);
            findViewById(R.id.btn_promotion).setVisibility(View.GONE);
        }

        voiceRecordStore = VoiceRecordDao.getInstance(getApplicationContext());

        // The image view's drawable must be an AnimationDrawable or the cast throws. It is stopped
        // at start-up, and onRecordFinished stops it again.
        recordAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.img_record_animation)).getDrawable();
        recordAnimation.stop();

        // The fragment comes from the layout by id, and setPlaybackListener routes its playback
        // events back to this activity.
        recordFragment = (VoiceRecordFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_voice_record);
        voiceRecorder = new Recorder(this);
        recordFragment.setPlaybackListener(this);

        // Must run before any playback callback, because onRecordPlayed and onPlaybackStopped use
        // handler.
        initProgressTask();

        // The banner and the interstitial are each loaded only when their own channel check
        // passes.
        if (GoogleAdEnableCheckUtils.isShowMiddleAd(getApplicationContext())) {
            ///显示admob广告
            AdManager.loadBanner(adView);
        }

        if (GoogleAdEnableCheckUtils.isShowAd(getApplicationContext())) {
            AdManager.loadInterstitial(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        }

        ///推广
        PromotionHelper.init(getApplicationContext(), new PromotionCallback(this));
    }

    /**
     * 按两次退出
     */
    @Override
    public void onBackPressed() {
        // Example: presses at 10,000 ms and 11,500 ms are 1,500 apart, which is not over 2000, so
        // the second one finishes. A press at 12,500 ms instead would be 2,500 apart, so it only
        // shows the hint again and resets the time.
        if (System.currentTimeMillis() - lastBackPressedTime > 2000L) {
            ToastUtils.show(this, R.string.toast_press_again_to_exit);
            lastBackPressedTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Created by initProgressTask during initVariable and null before that, so the playback
     * callbacks that use it must not arrive earlier.
     */
    Handler handler;
    private Runnable progressRunnable;

    private void initProgressTask() {
        handler = new Handler();
        progressRunnable = new ProgressTicker(this);
    }

    /**
     * Any exception thrown at once by the chosen action is shown as a no-permission toast. The
     * RecordToggle posted for the record button runs later on the main thread, outside this try.
     */
    @OnClick({R.id.btn_record, R.id.btn_promotion, R.id.btn_about})
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_record:
                    // The fragment's playOrStop(false) runs first, and the toggle is posted 100 ms
                    // later on the decor view instead of running inline.
                    recordFragment.playOrStop(false);
                    getWindow().getDecorView().postDelayed(new RecordToggle(this), 100);
                    break;
                case R.id.btn_promotion:
                    PromotionHelper.show(this);
                    MobclickAgent.onEvent(this, "btn_promotion");
                    break;
                case R.id.btn_about:
                    AboutHelper.show(this);
                    MobclickAgent.onEvent(this, "btn_about");
                    break;
            }

        } catch (Exception e) {
            ToastUtils.showWithDuration(getApplicationContext(), R.string.str_no_permission, Toast.LENGTH_LONG);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy destroys the banner first, and only then is the ad manager released.
        AdManager.release();
    }

    @Override
    public void onRecordFinished(VoiceRecord record) {
        // The clip is inserted before the list refresh, so the refreshed list can include it.
        voiceRecordStore.insert(record);///存储
        recordFragment.refreshList();
        recordAnimation.stop();///停止录音动画
        btnRecord.setSelected(false);
    }

    public boolean isRecording() {
        // Delegates to the recorder, which exists only once initVariable has run.
        return this.voiceRecorder.isRecording();
    }

    @Override
    public void onPlaybackStopped() {
        // The bar goes back to 0 and any pending tick is removed, so the progress stops moving
        // after playback ends.
        progressBar.setProgress(0);
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onRecordPlayed(VoiceRecord record) {
        // The bar's max is the clip length divided by the playback speed, times 10. For example, a
        // duration of 30 at speed 1.5 gives 30 / 1.5 * 10 = 200, and at speed 0.5 it gives 600.
        progressBar.setMax((int) (record.getDuration() / record.getSpeed() * 10));///总时间
        progressBar.setProgress(0);
        // A tick still running for the row played before is taken off, so one chain ticks.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);

    }

    @Override
    public void onPassFinished() {
        // Only the bar is cleared here, and a pending tick is left posted.
        progressBar.setProgress(0);
    }

    @Override
    protected void onPause() {
        // Stopping the recorder here keeps a recording from running on while the activity is not
        // in the foreground.
        voiceRecorder.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The promotion button is revealed only when promotions are available and the app is not
        // restricted. Nothing here hides it again.
        if (PromotionHelper.isAvailable() && !FeatureChecker.isRestrictedMode(getApplicationContext())) {
            findViewById(R.id.btn_promotion).setVisibility(View.VISIBLE);
        }

        MobclickAgent.onResume(this);
    }
}
