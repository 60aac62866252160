/*
 * Tests the list screen's export menu under Robolectric. Each test stores takes through
 * TestSupport, starts MainActivity, taps a row to open its popup menu and then taps save, share or
 * ringtone. export() returns only after the task's progress dialog has appeared and gone. Callers
 * then check the toast, the WAV written to external storage, the media rows the shadow content
 * resolver recorded, or the chooser started. WAV checks parse the 44-byte header, take the
 * duration from the data size and take the pitch from zero crossings.
 */
package com.jaltevio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.widget.v4.SimpleProgressDialog;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.model.VoiceRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private MainActivity activity;

    /** A media store that finds no row and refuses each new one. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null Uri from insert is the refusal that the ringtone export must report as a
            // failure, leaving the default ringtone as it was.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The rows the app inserted through the host's content resolver (no media provider stands behind it). */
    private List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during setup before any row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SimpleProgressDialog progressDialog() {
        // Returns the first attached SimpleProgressDialog, or null once none is left, which
        // export() uses as its done signal.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleProgressDialog) {
                return (SimpleProgressDialog) fragment;
            }
        }
        return null;
    }

    /** Row tap, the menu item, then the task's work: its progress dialog shows, then goes. */
    private void export(int position, int itemId, Runnable beforeItem) throws Exception {
        ListView list = activity.findViewById(R.id.listview_voices);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Runs after the menu appears but before its item is tapped, so a test can break the
        // take's source file between the two.
        beforeItem.run();
        menu.getContentView().findViewById(itemId).performClick();
        // Attaches the dialog fragment the click committed, so the isShowing check can find it.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(progressDialog().getDialog().isShowing());
        // Everything the callers assert next, from the toast to the files and inserts, must be in
        // place once the dialog has gone.
        TestSupport.waitFor(() -> progressDialog() == null);
    }

    private void export(int position, int itemId) throws Exception {
        export(position, itemId, () -> { });
    }

    /** Checks the 44-byte header and returns the data size. */
    private static int checkWav(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // The RIFF size counts every byte after the first 8, and the data size every byte after
        // the 44-byte header.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        // The fmt chunk has size 16, format 1 (PCM), 1 channel, 44100 Hz, a byte rate of 88200 =
        // 44100 × 1 channel × 2 bytes, block align 2 and 16 bits per sample.
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(88200, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        assertEquals(bytes.length - 44, header.getInt(40));
        return header.getInt(40);
    }

    /** One second of a 16-bit mono 200 Hz tone. */
    private static byte[] tone() {
        // 88200 bytes hold 44100 16-bit samples, which is one second at 44100 Hz; an amplitude of
        // 10000 stays inside the short range.
        ByteBuffer tone = ByteBuffer.allocate(88200).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100; i++) {
            tone.putShort((short) (10000 * Math.sin(2 * Math.PI * 200 * i / 44100)));
        }
        return tone.array();
    }

    /** The frequency of a WAV's tone in Hz, from its rising zero crossings. */
    private static double frequency(File file) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int samples = (data.capacity() - 44) / 2;
        int rising = 0;
        for (int i = 1; i < samples; i++) {
            // Offset 42 + 2i is sample i − 1 and 44 + 2i is sample i, both past the 44-byte
            // header; a step from negative to non-negative is one rising crossing per cycle.
            if (data.getShort(42 + 2 * i) < 0 && data.getShort(44 + 2 * i) >= 0) {
                rising++;
            }
        }
        // For example, one second of 200 Hz gives about 200 crossings over 44100 samples, and 200
        // × 44100 / 44100 = 200 Hz.
        return rising * 44100.0 / samples;
    }

    private static File external(String folder, String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), folder), name);
    }

    @Test
    public void saveWritesAWavChangedBySpeedAndPitch() throws Exception {
        TestSupport.take("normal", 1, VoiceEffect.Noraml, tone());
        TestSupport.take("fast", 1, VoiceEffect.Fast, tone());
        TestSupport.take("child", 1, VoiceEffect.Child, tone());
        start();
        // The list shows the takes in creation order, as the "fast" title on the second insert
        // confirms; the toasts are reset on each pass so every success message is the latest one.
        for (int position = 0; position < 3; position++) {
            ShadowToast.reset();
            export(position, R.id.btn_voice_save);
            assertEquals(activity.getString(R.string.msg_save_successfully), ShadowToast.getTextOfLatestToast());
        }

        int normal = checkWav(external("VoiceChanger", "normal.wav"));
        int fast = checkWav(external("VoiceChanger", "fast.wav"));
        int child = checkWav(external("VoiceChanger", "child.wav"));
        // Normal keeps the tone's 88200 bytes. Fast halves the data but stays at 200 Hz, and Child
        // keeps the length but raises the tone to about 360 Hz, so speed and pitch change
        // independently.
        assertEquals(88200, normal, 2000);
        assertEquals(normal / 2, fast, 2000);
        assertEquals(normal, child, 2000);
        assertEquals(200, frequency(external("VoiceChanger", "normal.wav")), 5);
        assertEquals(200, frequency(external("VoiceChanger", "fast.wav")), 5);
        assertEquals(360, frequency(external("VoiceChanger", "child.wav")), 10);

        // Each successful save inserts one row into the audio media table, and index 1 belongs to
        // the second export.
        assertEquals(3, inserts().size());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, inserts().get(1).getUri());
        ContentValues values = inserts().get(1).getContentValues();
        assertEquals("fast", values.getAsString(MediaStore.Audio.Media.TITLE));
        assertEquals(external("VoiceChanger", "fast.wav").getAbsolutePath(), values.getAsString(MediaStore.Audio.Media.DATA));
        assertEquals("audio/wav", values.getAsString(MediaStore.Audio.Media.MIME_TYPE));
    }

    @Test
    public void saveWithoutTheSourceFileOrRoomFails() throws Exception {
        VoiceRecord take = TestSupport.take("lost", 1, VoiceEffect.Noraml, TestSupport.ramp(100));
        TestSupport.take("full", 1, VoiceEffect.Noraml, TestSupport.ramp(4410));
        start();
        // The source file is deleted after the menu has opened, so the save fails for a take that
        // is still listed.
        export(0, R.id.btn_voice_save, () -> new File(take.getFilePath()).delete());
        assertEquals(activity.getString(R.string.msg_save_unsuccessfully), ShadowToast.getTextOfLatestToast());

        // a full disk: the WAV opens, and its writes fail
        ShadowToast.reset();
        // The symlink at the target name sends the save's writes into the Linux device /dev/full,
        // where every write fails with no space left.
        Files.createSymbolicLink(external("VoiceChanger", "full.wav").toPath(), Paths.get("/dev/full"));
        export(1, R.id.btn_voice_save);
        assertEquals(activity.getString(R.string.msg_save_unsuccessfully), ShadowToast.getTextOfLatestToast());
        // Neither failed save may add a media row.
        assertTrue(inserts().isEmpty());
    }

    @Test
    public void shareSendsTheConvertedFileThroughAChooser() throws Exception {
        TestSupport.take("shared", 1, VoiceEffect.Noraml, TestSupport.ramp(4410));
        start();
        export(0, R.id.btn_voice_share);
        // Share writes VoiceRecord/VoiceChanger.wav, not a file named after the take, and sends it
        // as a file Uri inside a chooser titled share_to.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = external("VoiceRecord", "VoiceChanger.wav");
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // 8820 bytes is 4410 mono 16-bit samples, 0.1 s at 44100 Hz, with 200 bytes of tolerance.
        assertEquals(8820, checkWav(file), 200);
    }

    @Test
    public void ringtoneBecomesTheDefaultRingtone() throws Exception {
        TestSupport.take("ring", 1, VoiceEffect.Noraml, TestSupport.ramp(4410));
        start();
        export(0, R.id.btn_voice_ringtone);
        assertEquals(activity.getString(R.string.change_rington_successfully), ShadowToast.getTextOfLatestToast());
        // The ringtone file goes under VoiceRecord and is named after the take, while saves go
        // under VoiceChanger.
        File file = external("VoiceRecord", "ring.wav");
        checkWav(file);
        assertEquals(1, inserts().size());
        ContentValues values = inserts().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.Audio.AudioColumns.DATA));
        assertTrue(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone must be the first inserted row, id 1 appended to the insert Uri;
        // getUriWithoutUserId strips any user id from the stored setting before the two are
        // compared.
        assertEquals(ContentUris.withAppendedId(inserts().get(0).getUri(), 1), ContentProvider.getUriWithoutUserId(ringtone));

        // a media store that refuses the row: nothing is set, and the failure is shown
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        // The provider registered under MediaStore.AUTHORITY answers this export's insert with
        // null.
        export(0, R.id.btn_voice_ringtone);
        assertEquals(activity.getString(R.string.change_rington_unsuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }
}
