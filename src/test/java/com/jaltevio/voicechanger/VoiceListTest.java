/*
 * Exercises the take list on MainActivity: playback through the list's player, the row menu's
 * rename and delete, removal of takes whose file is gone, and the edit button. Takes are stored
 * with TestSupport.take before start builds the activity, so the list loads them when the screen
 * is created. The Speaker registered in setUp captures every AudioTrack write, and afterSonic
 * recomputes what the player should produce so the captured bytes can be compared. row always
 * idles first and maps a list position to a visible child, so the positions used must be on
 * screen.
 */
package com.jaltevio.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.fragemnt.RenameFragmentDialog;
import com.jaltevio.voicechanger.model.VoiceRecord;
import com.jaltevio.voicechanger.widget.MyRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import sonic.Sonic;

@RunWith(RobolectricTestRunner.class)
public class VoiceListTest {

    /**
     * One Speaker per test instance. setUp registers it and tearDown removes it, so its bytes
     * never come from another test.
     */
    private final TestSupport.Speaker speaker = new TestSupport.Speaker();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /**
     * Must run after the takes are stored; it sets controller, activity and list for the helpers
     * below.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listview_voices);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        idle();
        // getChildAt counts only laid-out children, so the first visible position is subtracted; a
        // row scrolled off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(int position, int buttonId) {
        row(position).findViewById(buttonId).performClick();
        idle();
    }

    /** The list's player has finished its thread and released its AudioTrack. */
    private boolean trackReleased() throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_voice_record);
        // Both field names are read by reflection, so renaming either in the app breaks this check
        // only at run time.
        return TestSupport.get(TestSupport.get(fragment, "player"), "audioTrack") == null;
    }

    private PopupWindow openMenu(int position) {
        // A plain item click opens the row's popup, and the latest popup is read from the
        // application's shadow.
        list.performItemClick(row(position), position, position);
        idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /** One tap on the playing row stops it: selection and progress cleared, no more ticks, nothing more played. */
    private void tapStops(int position, ProgressBar progress) throws Exception {
        tap(position, R.id.btn_voice_play_stop);
        assertFalse(row(position).findViewById(R.id.btn_voice_play_stop).isSelected());
        // Waits for the track to be released before sampling progress and output, so the writing
        // thread has stopped.
        TestSupport.waitFor(this::trackReleased);
        assertEquals(0, progress.getProgress());
        // Another 100 ms would otherwise add a tick, so a progress still at 0 shows the ticking
        // has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, progress.getProgress());
        // Output size is sampled twice, 50 ms apart in real time; any growth would mean audio is
        // still being written.
        int size = speaker.size();
        Thread.sleep(50);
        assertEquals(size, speaker.size());
    }

    /** The take's bytes through Sonic the way the player feeds it: 1024-byte chunks, then a flush. */
    private static byte[] afterSonic(byte[] audio, float speed) {
        // 44100 Hz mono, the same format the takes are recorded in.
        Sonic sonic = new Sonic(44100, 1);
        sonic.setSpeed(speed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each pass reads whatever Sonic has ready into a buffer twice the take's size.
        byte[] buffer = new byte[audio.length * 2];
        for (int at = 0; at <= audio.length; at += 1024) {
            if (at < audio.length) {
                sonic.writeBytesToStream(Arrays.copyOfRange(audio, at, Math.min(at + 1024, audio.length)), Math.min(1024, audio.length - at));
            } else {
                sonic.flushStream();
            }
            out.write(buffer, 0, sonic.readBytesFromStream(buffer, buffer.length));
        }
        return out.toByteArray();
    }

    @Test
    public void playButtonPlaysTheTakeThroughSonicAndStops() throws Exception {
        // 44100 samples is one second of audio, or 88200 bytes.
        byte[] audio = TestSupport.ramp(44100);
        // Stored with duration 2 under the Fast effect; afterSonic below expects that effect to
        // play it at speed 2.0.
        TestSupport.take("fast", 2, VoiceEffect.Fast, audio);
        // the same effect at another speed, as a slider leaves it: each take plays at its own
        VoiceRecord slower = TestSupport.take("slower", 2, VoiceEffect.Fast, TestSupport.ramp(4410));
        // This take's own speed is set to 1.0 and saved, so it should play back the ramp unchanged
        // while the first take stays fast.
        slower.setSpeed(1.0f);
        VoiceRecordDao.getInstance(RuntimeEnvironment.getApplication()).update(slower);
        start();
        ProgressBar progress = activity.findViewById(R.id.progress_bar_duration);

        tap(0, R.id.btn_voice_play_stop);
        assertTrue(row(0).findViewById(R.id.btn_voice_play_stop).isSelected());
        // The expected maximums match 100 ms ticks over the played length: 2 s at speed 2.0 plays
        // for 1 s, which is 10 ticks, and the slower take's 2 s at 1.0 gives 20.
        assertEquals(10, progress.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, progress.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, progress.getProgress());
        byte[] expected = afterSonic(audio, 2.0f);
        // Guards the comparison: at double speed Sonic's output is well under the input, so
        // playing an unchanged copy would fail here.
        assertTrue(expected.length < audio.length * 0.6);
        // Waits for more than the expected bytes, then compares only that prefix, since playback
        // can write more before the stop.
        TestSupport.waitFor(() -> speaker.size() > expected.length);
        assertArrayEquals(expected, Arrays.copyOf(speaker.take(), expected.length));

        tapStops(0, progress);

        // another row's button moves playback there, and one tap on that row stops it
        tap(0, R.id.btn_voice_play_stop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(1, R.id.btn_voice_play_stop);
        // Once the player holds no track, the bytes captured so far are discarded, so the next
        // comparison sees only what plays after the switch.
        TestSupport.waitFor(this::trackReleased);
        speaker.take();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(row(1).findViewById(R.id.btn_voice_play_stop).isSelected());
        assertEquals(20, progress.getMax());
        assertEquals(1, progress.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, progress.getProgress());
        TestSupport.waitFor(() -> speaker.size() >= 2048);
        // At speed 1.0 the first 2048 bytes, two 1024-byte chunks, must come out identical to the
        // stored ramp.
        assertArrayEquals(Arrays.copyOf(TestSupport.ramp(4410), 2048), Arrays.copyOf(speaker.take(), 2048));

        tapStops(1, progress);
    }

    @Test
    public void menuRenamesATake() throws Exception {
        TestSupport.take("first", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        TestSupport.take("second", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        TestSupport.take("third", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        start();
        // below the row in the upper half of the visible rows, above it in the lower half
        assertEquals(R.style.popup_window_bottom_animation, openMenu(0).getAnimationStyle());
        // Each openMenu call opens a new popup, so this one is dismissed before the next opens.
        openMenu(0).dismiss();
        PopupWindow menu = openMenu(2);
        assertEquals(R.style.popup_window_top_animation, menu.getAnimationStyle());

        // Rename dismisses the menu and adds a RenameFragmentDialog, which is then found by type
        // among the manager's fragments.
        menu.getContentView().findViewById(R.id.btn_voice_rename).performClick();
        idle();
        assertFalse(menu.isShowing());
        RenameFragmentDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RenameFragmentDialog) {
                dialog = (RenameFragmentDialog) fragment;
            }
        }
        assertNotNull(dialog);
        EditText name = dialog.getDialog().findViewById(R.id.et_voice_name);
        // The dialog starts with the current name of the row it was opened from.
        assertEquals("third", name.getText().toString());

        // An empty name is refused with a toast, and the dialog stays open for another try.
        name.setText("");
        dialog.getDialog().findViewById(R.id.tv_done).performClick();
        idle();
        assertEquals(activity.getString(R.string.str_voice_name_is_null), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        // Surrounding spaces are trimmed before saving, and both the stored row and the list row
        // show the new name.
        name.setText(" Renamed ");
        dialog.getDialog().findViewById(R.id.tv_done).performClick();
        idle();
        assertFalse(dialog.isAdded());
        // findAll returns the rows in list order, so index 2 is the third take.
        assertEquals("Renamed", VoiceRecordDao.getInstance(activity).findAll().get(2).getName());
        assertEquals("Renamed", ((TextView) row(2).findViewById(R.id.tv_voice_name)).getText().toString());
    }

    @Test
    public void menuDeletesATake() throws Exception {
        VoiceRecord take = TestSupport.take("gone", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        start();
        MyRadioButton delete = openMenu(0).getContentView().findViewById(R.id.btn_voice_delete);
        // a state-list button drawable shows the checked look
        StateListDrawable looks = new StateListDrawable();
        ColorDrawable checkedLook = new ColorDrawable(Color.RED);
        looks.addState(new int[]{android.R.attr.state_checked}, checkedLook);
        looks.addState(new int[0], new ColorDrawable(Color.BLUE));
        delete.setButtonDrawable(looks);
        delete.performClick();
        idle();
        // The button shows its checked look after the click, and the file, the database row and
        // the list entry are all gone.
        assertSame(checkedLook, looks.getCurrent());
        assertFalse(new File(take.getFilePath()).exists());
        assertTrue(VoiceRecordDao.getInstance(activity).findAll().isEmpty());
        assertEquals(0, list.getCount());
    }

    @Test
    public void takeWhoseFileHasGoneIsRemoved() throws Exception {
        VoiceRecord first = TestSupport.take("first", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        VoiceRecord second = TestSupport.take("second", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        start();
        // The file is deleted after the list has loaded, so the missing file is found only when
        // the row is used.
        new File(second.getFilePath()).delete();
        tap(1, R.id.btn_voice_play_stop);
        assertEquals(activity.getString(R.string.str_file_no_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        // One toast reports the missing file, and only that row is dropped from the list.
        assertEquals(1, ShadowToast.shownToastCount());

        new File(first.getFilePath()).delete();
        // A plain item click on a row whose file is gone removes it the same way, leaving the list
        // and the database empty.
        list.performItemClick(row(0), 0, 0);
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, list.getCount());
        assertTrue(VoiceRecordDao.getInstance(activity).findAll().isEmpty());
    }

    @Test
    public void editButtonOpensTheDetailScreen() throws Exception {
        // Five takes in all, so scrolling by 200 pixels moves the first visible position past 0,
        // as asserted below.
        for (int i = 0; i < 4; i++) {
            TestSupport.take("take" + i, 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        }
        VoiceRecord last = TestSupport.take("last", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        // a finger has scrolled the list, and the list stays where it was put
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        start();
        // scrollListBy moves the content without a fling, and idling lets layout settle before the
        // position is read.
        list.scrollListBy(200);
        idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        tap(4, R.id.btn_voice_edit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceRecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the clicked take's database id under KEY_VOICE_ID; -1 is only the
        // default for a missing extra.
        assertEquals(last.getId(), intent.getLongExtra("KEY_VOICE_ID", -1));
        idle();
        assertEquals(first, list.getFirstVisiblePosition());

        // back on the list, it reloads in place
        controller.pause().resume();
        idle();
        assertEquals(first, list.getFirstVisiblePosition());
    }
}
