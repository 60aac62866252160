/*
 * Holds shared, mutable static audio settings: microphone capture, the music playback stream, mono
 * 16-bit PCM at 44100 Hz, and a table of speed and pitch pairs.
 */
package com.jaltevio.voicechanger.config;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

public class AudioConfig {
    public static String effectKeyPrefix = "effection_choosed_";

    //audio
    public static int streamType = AudioManager.STREAM_MUSIC;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * With 16-bit mono samples this rate means 44100 × 2 = 88200 bytes of PCM per second.
     */
    public static int sampleRate = 44100;
    public static int recordChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    public static int playbackChannelConfig = AudioFormat.CHANNEL_OUT_MONO;

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bitDepth = 16;
    public static int channelCount = 1;

    // 速度&音调
    public static float[][] effectParams = {{1.0f, 1.0f}, {1.0f, 1.8f}, {1.1f, 0.9f}, {0.9f, 1.4f}, {0.8f, 0.7f}, {2.0f, 1.0f}, {0.5f, 1.0f}};
}
