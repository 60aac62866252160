/*
 * Drives recording through MainActivity's record button against a fake microphone, then checks
 * what the app stores: the raw file, the row returned by VoiceRecordDao and the list row. setUp
 * installs a ShadowAudioRecord source that hands out a 16-bit ramp and sleeps in real time, so a
 * take's size follows from how long the test lets it run. samplesFed carries the ramp across reads
 * and is set back to zero before each take, so a stored file can be compared with
 * TestSupport.ramp. Two further tests cover stopping a take on pause and the two-press exit on
 * back.
 */
package com.jaltevio.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.model.VoiceRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Index of the next ramp sample to hand out. It keeps counting across reads, so consecutive
     * buffers continue one unbroken ramp.
     */
    private int samplesFed;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A microphone: each read fills the buffer's whole samples with the next ones of a ramp,
        // returns their byte count and takes their duration at 44100 Hz, 16-bit mono.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes only whole two-byte samples, low byte first (little-endian); a trailing
                // odd byte of the buffer is left untouched.
                for (int i = 0; i < sizeInBytes / 2; i++, samplesFed++) {
                    audioData[offsetInBytes + 2 * i] = (byte) samplesFed;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (samplesFed >> 8);
                }
                try {
                    // Sleeps for as long as the bytes would last: 44100 samples times 2 bytes is
                    // 88200 bytes per second, so a 4410-byte read sleeps 50 ms.
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Integer division drops an odd byte, so a request for 1025 bytes reports 1024.
                return sizeInBytes / 2 * 2;
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the fake microphone so it does not carry into later tests in the same sandbox.
        ShadowAudioRecord.clearSource();
    }

    private void tapRecord(MainActivity activity) {
        activity.findViewById(R.id.btn_record).performClick();
        // idleFor advances the main looper's clock by 100 ms and runs what the click posted, such
        // as the start or end of a take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void recordsTakesIntoFilesRowsAndTheList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VoiceRecordDao dao = VoiceRecordDao.getInstance(activity);
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.img_record_animation)).getDrawable();

        // Two takes, so the names and the list count show the counter moving from VoiceChanger0 to
        // VoiceChanger1.
        for (int take = 0; take < 2; take++) {
            // Restarts the ramp so each take's file begins at sample 0.
            samplesFed = 0;
            tapRecord(activity);
            assertTrue(activity.isRecording());
            assertTrue(activity.findViewById(R.id.btn_record).isSelected());
            assertTrue(animation.isRunning());
            // Gives the recording thread 300 ms of real time to read, then advances the looper
            // clock by two seconds before the stop; the stored duration of 2 asserted below
            // matches that advance, not the real time.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            tapRecord(activity);
            assertFalse(activity.isRecording());
            final int takes = take + 1;
            // The take reaches the list only after the app's own work completes, so the loop waits
            // for the count before starting the next take.
            TestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.listview_voices)).getCount() == takes);
        }

        List<VoiceRecord> records = dao.findAll();
        assertEquals("VoiceChanger0", records.get(0).getName());
        assertEquals("VoiceChanger1", records.get(1).getName());
        VoiceRecord second = records.get(1);
        assertEquals(2, second.getDuration());
        assertEquals(VoiceEffect.Noraml, second.getEffect());
        File file = new File(second.getFilePath());
        assertEquals("VoiceRecord", file.getParentFile().getName());
        // The file sits in a VoiceRecord directory and is named with digits and a .raw extension,
        // not with the take's display name.
        assertTrue(file.getName().matches("\\d+\\.raw"));
        byte[] audio = Files.readAllBytes(file.toPath());
        assertTrue(audio.length > 0);
        // The whole file must be one unbroken ramp from 0, which shows no read was dropped,
        // repeated or reordered.
        assertArrayEquals(TestSupport.ramp(audio.length / 2), audio);

        assertFalse(activity.findViewById(R.id.btn_record).isSelected());
        assertFalse(animation.isRunning());
        ListView list = activity.findViewById(R.id.listview_voices);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("VoiceChanger1", ((TextView) row.findViewById(R.id.tv_voice_name)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) row.findViewById(R.id.tv_voice_date)).getText().toString());
        // The length is shown in whole seconds with an S suffix.
        assertEquals("2S", ((TextView) row.findViewById(R.id.tv_voice_length)).getText().toString());
    }

    @Test
    public void leavingTheScreenStopsATake() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        tapRecord(controller.get());
        assertTrue(controller.get().isRecording());
        // Pausing must stop recording at once, and the wait below shows the take is still saved as
        // one row.
        controller.pause();
        assertFalse(controller.get().isRecording());
        TestSupport.waitFor(() -> VoiceRecordDao.getInstance(controller.get()).findAll().size() == 1);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A press more than two seconds after the last one only toasts again.
        activity.lastBackPressedTime -= 2100;
        activity.onBackPressed();
        // A second toast instead of an exit; the third press follows at once, inside the window,
        // and finishes the activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
