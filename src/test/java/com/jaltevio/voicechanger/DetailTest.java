/*
 * Drives VoiceRecordDetailActivity under Robolectric. Before each test TestSupport.reset() runs
 * and one Child take is stored. open() starts the screen with that take's id in KEY_VOICE_ID, and
 * the tests then click, touch sliders or step the lifecycle. The activity's voiceRecord and
 * voicePlayer, and the player's own fields, are read by field name through TestSupport. click()
 * idles the main looper so posted UI work lands before the asserts, while stop() polls for the
 * player's thread instead.
 */
package com.jaltevio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.common.ads.AdManager;
import com.jaltevio.voicechanger.audio.Player;
import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.model.VoiceRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * assertOnlySelected checks selection on exactly these rows, so a row left out of this list
     * goes unchecked.
     */
    private static final int[] EFFECT_ROWS = {R.id.rl_effect_normal, R.id.rl_effect_child, R.id.rl_effect_man,
            R.id.rl_effect_woman, R.id.rl_effect_elder, R.id.rl_effect_devil, R.id.rl_effect_fast, R.id.rl_effect_slow};

    /**
     * Registered in setUp and removed in tearDown, because ShadowAudioTrack keeps its listeners
     * statically and would carry this one into later tests.
     */
    private final TestSupport.Speaker speaker = new TestSupport.Speaker();
    private VoiceRecord take;
    private ActivityController<VoiceRecordDetailActivity> controller;
    private VoiceRecordDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ShadowAudioTrack.addAudioDataListener(speaker);
        // The take every test opens; the missing-take test relies on take.getId() + 1 naming no
        // stored row.
        take = TestSupport.take("take", 2, VoiceEffect.Child, TestSupport.ramp(44100));
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRecordDetailActivity.class)
                .putExtra("KEY_VOICE_ID", take.getId());
        // setup() runs create, start and resume, so playback has begun when open() returns; the
        // controller is kept for later pause and resume.
        controller = Robolectric.buildActivity(VoiceRecordDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so work the click posts to the main looper has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Player player() throws Exception {
        return (Player) TestSupport.get(activity, "voicePlayer");
    }

    /** Stops the player and waits for its thread to finish and release the track. */
    private void stop() throws Exception {
        click(R.id.btn_record_play);
        // The player clears audioTrack once its thread has released the track, so later steps
        // start from a fully stopped player and show that their own change restarts it.
        TestSupport.waitFor(() -> TestSupport.get(player(), "audioTrack") == null);
    }

    private VoiceRecord record() throws Exception {
        return (VoiceRecord) TestSupport.get(activity, "voiceRecord");
    }

    /**
     * -1 matches no row, so passing it requires every row to be unselected.
     */
    private void assertOnlySelected(int selectedRow) {
        for (int row : EFFECT_ROWS) {
            assertEquals(row == selectedRow, activity.findViewById(row).isSelected());
        }
    }

    /** A finger put down on the slider at this share of its track, then lifted. */
    private void drag(SeekBar seekBar, float share) {
        // With paddings of 10 and a width of 200, share 0.5 gives 10 + 0.5 × 180 = 100, the middle
        // of the track; a share above 1 lands past the right end.
        float x = seekBar.getPaddingLeft() + share * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
    }

    @Test
    public void openingPlaysTheTakeUntilItEnds() throws Exception {
        open();
        ProgressBar progress = activity.findViewById(R.id.progress_bar_duration);
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.img_record_animation)).getDrawable();
        assertTrue(player().isRunning());
        assertTrue(activity.findViewById(R.id.btn_record_play).isSelected());
        assertTrue(animation.isRunning());
        // The asserts pin a 20-step bar for this take, with its first step reached within 100 ms
        // of looper time.
        assertEquals(20, progress.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, progress.getProgress());
        assertOnlySelected(R.id.rl_effect_child);
        assertEquals(86, ((SeekBar) activity.findViewById(R.id.sb_voice_pitch)).getProgress());
        assertEquals(33, ((SeekBar) activity.findViewById(R.id.sb_voice_speed)).getProgress());

        // The end of playback comes from the player's thread, so this polls instead of idling; at
        // the end the button unselects, the bar returns to 0 and the animation stops.
        TestSupport.waitFor(() -> !activity.findViewById(R.id.btn_record_play).isSelected());
        assertTrue(player().isStopped());
        assertEquals(0, progress.getProgress());
        assertFalse(animation.isRunning());
        click(R.id.btn_record_play);
        assertTrue(player().isRunning());
        click(R.id.btn_record_play);
        assertFalse(player().isRunning());
    }

    @Test
    public void openingWithoutAStoredTakeFinishes() {
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), VoiceRecordDetailActivity.class);
        // A missing extra and an id with no stored row must both leave the activity finishing
        // right after setup.
        Intent unknownId = new Intent(noId).putExtra("KEY_VOICE_ID", take.getId() + 1);
        for (Intent intent : new Intent[]{noId, unknownId}) {
            assertTrue(Robolectric.buildActivity(VoiceRecordDetailActivity.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void effectRowsSetTheTakeAndThePlayer() throws Exception {
        open();
        // An effect row must keep three things in step: the stored record, the player's speed and
        // pitch fields, and the sliders, here at 40 and 26.
        click(R.id.rl_effect_man);
        assertEquals(VoiceEffect.Man, record().getEffect());
        assertEquals(1.1f, record().getSpeed(), 0.02f);
        assertEquals(0.9f, record().getPitch(), 0.02f);
        assertEquals(1.1f, (float) TestSupport.get(player(), "speed"), 0.02f);
        assertEquals(0.9f, (float) TestSupport.get(player(), "pitch"), 0.02f);
        assertTrue(player().isRunning());
        assertOnlySelected(R.id.rl_effect_man);
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.sb_voice_speed)).getProgress());
        assertEquals(26, ((SeekBar) activity.findViewById(R.id.sb_voice_pitch)).getProgress());

        stop();
        // After stop(), choosing Fast must start playback again, at speed 2.0.
        click(R.id.rl_effect_fast);
        assertTrue(player().isRunning());
        assertEquals(2.0f, (float) TestSupport.get(player(), "speed"), 0.02f);
        assertOnlySelected(R.id.rl_effect_fast);
    }

    @Test
    public void draggingASliderMakesTheEffectRandom() throws Exception {
        open();
        // A manual slider change leaves the presets: the effect becomes Random and no row stays
        // selected, and half the pitch track gives 1.25 in both the record and the player.
        drag((SeekBar) activity.findViewById(R.id.sb_voice_pitch), 0.5f);
        assertEquals(VoiceEffect.Random, record().getEffect());
        assertOnlySelected(-1);
        assertEquals(1.25f, record().getPitch(), 0.02f);
        assertEquals(1.25f, (float) TestSupport.get(player(), "pitch"), 0.02f);

        stop();
        // Share 1.5 lands beyond the track, so the slider clamps at its maximum, which must give
        // speed 2.0; the change also restarts the stopped player.
        drag((SeekBar) activity.findViewById(R.id.sb_voice_speed), 1.5f);
        assertEquals(2.0f, record().getSpeed(), 0.001f);
        assertTrue(player().isRunning());
        assertEquals(2.0f, (float) TestSupport.get(player(), "speed"), 0.001f);
    }

    @Test
    public void leavingSavesTheEffectAndBackReturnsTheTake() throws Exception {
        open();
        click(R.id.rl_effect_slow);
        // After pause alone, before any back press, the DAO row already carries Slow's speed 0.5
        // and pitch 1.0.
        controller.pause();
        VoiceRecord saved = VoiceRecordDao.getInstance(activity).findById(take.getId());
        assertEquals(VoiceEffect.Slow, saved.getEffect());
        assertEquals(0.5f, saved.getSpeed(), 0.02f);
        assertEquals(1.0f, saved.getPitch(), 0.02f);

        controller.resume();
        // Back must stop playback and finish with RESULT_OK, returning the edited take in the
        // "data" extra.
        activity.onBackPressed();
        assertFalse(player().isRunning());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VoiceRecord returned = (VoiceRecord) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(take.getId(), returned.getId());
        assertEquals(VoiceEffect.Slow, returned.getEffect());
    }

    @Test
    public void backOnTheListShowsTheInterstitialOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 is the take stored in setUp; idling lets the interstitial become ready before the
        // first edit.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.isAdReady());
        View row = ((android.widget.ListView) main.findViewById(R.id.listview_voices)).getChildAt(0);
        for (int i = 0; i < 2; i++) {
            row.findViewById(R.id.btn_voice_edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The edit button starts the detail screen for a result; the test fakes its return by
            // calling onActivityResult with the recorded request code.
            int requestCode = shadowOf(main).getNextStartedActivityForResult().requestCode;
            shadowOf(main).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
            // shown on the first return only
            assertEquals(i == 1, AdManager.isAdReady());
            // Reloading makes the second pass prove that the ad stays unshown even while one is
            // ready.
            AdManager.loadInterstitial(main, "unit");
        }
    }

    @Test
    public void rateOpensTheStorePageUnlessRestricted() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_rating).getVisibility());
        click(R.id.btn_rating);
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jaltevio.voicechanger", store.getDataString());

        // restricted_mode in the feature_checker preferences hides the rate button; commit()
        // writes synchronously, so the next open() sees the flag.
        activity.getSharedPreferences("feature_checker", 0).edit().putBoolean("restricted_mode", true).commit();
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_rating).getVisibility());
    }
}
