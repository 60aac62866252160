package com.jaltevio.voicechanger.config;

public class AudioConfig {
    public static String effectKeyPrefix = "effection_choosed_";

    //audio
    public static int bufferCount = 3;
    public static int channelCount = 1;
    /**
     * Samples per second per channel; at 16-bit mono, one second is 44100 × 2 = 88200 bytes.
     */
    public static int sampleRate = 44100;
    public static int bitDepth = 16;
    public static int frameCount = 4;

    public static int stereoChannelCount = 2;
    public static int playbackBitDepth = 16;
    public static int playbackChannelConfig = 1;

    // 速度&音调
    public static float[][] effectParams = {{1.0f, 1.0f}, {1.0f, 1.8f}, {1.1f, 0.9f}, {0.9f, 1.4f}, {0.8f, 0.7f}, {2.0f, 1.0f}, {0.5f, 1.0f}};
}
