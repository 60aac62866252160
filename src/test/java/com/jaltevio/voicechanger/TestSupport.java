/*
 * Helpers the Robolectric tests share: reset, ramp audio, stored takes, a polling wait and a
 * capturing speaker. reset belongs at the start of every setUp, because the DAO singleton,
 * ButterKnife's click debouncing, the promotion feed and the mutable speed and pitch of each
 * VoiceEffect constant all outlive a single test. take writes a file and a database row the same
 * way for every test, and ramp gives audio whose bytes can be predicted exactly. Reflection
 * reaches private fields that have no setter.
 */
package com.jaltevio.voicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import com.common.util.storage.StorageUtils;
import com.jaltevio.promotion.PromotionConfig;
import com.jaltevio.promotion.PromotionHelper;
import com.jaltevio.voicechanger.dao.VoiceRecordDao;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.model.VoiceRecord;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: puts back the app's static state between tests (one sandbox serves them
 * all), makes takes, and waits for the app's own threads.
 */
final class TestSupport {

    /**
     * Each effect's speed and pitch, indexed by ordinal. It is captured once, when this class
     * first loads, so reset can undo changes a test makes to the enum constants.
     */
    private static final float[][] EFFECTS = new float[VoiceEffect.values().length][];

    static {
        for (VoiceEffect effect : VoiceEffect.values()) {
            EFFECTS[effect.ordinal()] = new float[]{effect.getSpeed(), effect.getPitch()};
        }
    }

    static void reset() throws Exception {
        // Clears the DAO's static instance so a test never reuses the one from the test before.
        setStatic(VoiceRecordDao.class, "instance", null);
        // Turns ButterKnife's debounce flag back on, since a click in an earlier test can leave it
        // off and drop the first click here.
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Points the feed at a missing file, so a test sees promotions only if it writes its own
        // feed.
        PromotionConfig.FEED_URL = "file:///nonexistent/promotion.json";
        setStatic(PromotionHelper.class, "apps", new ArrayList<>());
        for (VoiceEffect effect : VoiceEffect.values()) {
            effect.setSpeed(EFFECTS[effect.ordinal()][0]);
            effect.setPitch(EFFECTS[effect.ordinal()][1]);
        }
    }

    /**
     * Sets a static field by name, even a private one. Only fields declared on that exact class
     * are found; inherited ones throw NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads an instance field declared on the object's runtime class; a field from a superclass
     * would throw NoSuchFieldException.
     */
    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** 16-bit little-endian mono samples 0, 1, 2, ... */
    static byte[] ramp(int samples) {
        // Two bytes per sample. Sample values wrap after 65535, and each low byte repeats every
        // 256 samples.
        byte[] bytes = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            bytes[2 * i] = (byte) i;
            bytes[2 * i + 1] = (byte) (i >> 8);
        }
        return bytes;
    }

    /** A stored take of these bytes, as MainActivity.onRecordFinished stores one. */
    static VoiceRecord take(String name, int seconds, VoiceEffect effect, byte[] audio) throws Exception {
        // The file is named after the take, so two takes with the same name in one test would
        // share a single file.
        File file = StorageUtils.getFilePath("VoiceRecord", name + ".raw");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        VoiceRecord record = new VoiceRecord();
        // Callers read getId from the returned record, so they rely on insert setting it.
        record.setCurrentDate();
        record.setName(name);
        record.setEffect(effect);
        record.setDuration(seconds);
        record.setFilePath(file.getAbsolutePath());
        VoiceRecordDao.getInstance(RuntimeEnvironment.getApplication()).insert(record);
        return record;
    }

    /** Runs the main looper until the condition holds, giving the app's threads time. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline in real time. The loop idles before each check, so a condition that
        // already holds returns without sleeping.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Short real sleeps give background threads time to post their results to the main
            // looper.
            Thread.sleep(10);
        }
    }

    /** A speaker: takes what the app writes to an AudioTrack and the time it lasts at 44100 Hz mono. */
    static class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener {
        private final ByteArrayOutputStream played = new ByteArrayOutputStream();

        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
            synchronized (played) {
                played.write(audio, 0, audio.length);
            }
            try {
                // Sleeps for as long as the audio would last at 88200 bytes per second, so
                // playback takes real time and a stop can land in the middle of a take.
                Thread.sleep(audio.length * 1000L / 88200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        int size() {
            synchronized (played) {
                return played.size();
            }
        }

        /** What was played since the last call. */
        byte[] take() {
            synchronized (played) {
                // The copy and the reset happen under one lock, so no write can land between them
                // and be lost.
                byte[] bytes = played.toByteArray();
                played.reset();
                return bytes;
            }
        }
    }
}
