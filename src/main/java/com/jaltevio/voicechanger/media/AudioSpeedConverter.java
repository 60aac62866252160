/*
 * Converts a record's file into a WAV file with the record's speed and pitch applied through
 * Sonic. The source bytes are fed to Sonic as headerless samples. A 44-byte PCM header with zero
 * sizes is written first. The source is then streamed in 1024-byte chunks, and whatever output
 * Sonic has ready after each chunk is written. Finally the file is reopened to patch in the real
 * RIFF and data sizes. Header fields and Sonic both use AudioConfig's rate, channel count and bit
 * depth. The result is false if either file cannot be opened or any later read, write or patch
 * fails.
 */
package com.jaltevio.voicechanger.media;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import com.jaltevio.voicechanger.config.AudioConfig;
import com.jaltevio.voicechanger.model.VoiceRecord;

import sonic.Sonic;

/**
 *
 * 音频变速器
 *
 */
public class AudioSpeedConverter {
    /**
     * 按源记录里的速度(speed)与音调(pitch)转换为 WAV 文件
     */
    public static boolean convert(VoiceRecord sourceRecord, File destFile) {
        int targetSampleRate = AudioConfig.sampleRate;
        int targetChannelCount = AudioConfig.channelCount;
        int targetBitsPerSample = AudioConfig.bitDepth;
        // For example, 16000 Hz, 1 channel and 16 bits give 16000 * 1 * 16 / 8 = 32000 bytes per
        // second.
        int targetByteRate = targetSampleRate * targetChannelCount * targetBitsPerSample / 8;

        File sourceFile = new File(sourceRecord.getFilePath());
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new BufferedOutputStream(new FileOutputStream(destFile));
        } catch (FileNotFoundException e) {
            // Returns false before anything is written if either file cannot be opened. The source
            // is closed when only the destination failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        // totalAudioLen counts converted output bytes; both sizes stay zero in the header until
        // the patch at the end.
        long totalAudioLen = 0;
        long totalDataLen = 0;
        // Cleared by any read, write or patch error, so a broken file is not reported as saved.
        boolean succeeded = true;
        //添加头的44个字节
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff);//数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 (PCM)
        header[21] = 0;
        // Channel count and bits per sample are written as single bytes, so their high bytes stay
        // zero.
        header[22] = (byte) (targetChannelCount);
        header[23] = 0;
        header[24] = (byte) (targetSampleRate & 0xff);
        header[25] = (byte) ((targetSampleRate >> 8) & 0xff);
        header[26] = (byte) ((targetSampleRate >> 16) & 0xff);
        header[27] = (byte) ((targetSampleRate >> 24) & 0xff);
        header[28] = (byte) (targetByteRate & 0xff);
        header[29] = (byte) ((targetByteRate >> 8) & 0xff);
        header[30] = (byte) ((targetByteRate >> 16) & 0xff);
        header[31] = (byte) ((targetByteRate >> 24) & 0xff);
        // Block align is the bytes per sample frame, for example 1 * 16 / 8 = 2.
        header[32] = (byte) (targetChannelCount * targetBitsPerSample / 8);
        header[33] = 0;
        header[34] = (byte) (targetBitsPerSample & 0xff);
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff);//数据大小
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        try {
            out.write(header, 0, 44);
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        }
        // Built with the same rate and channel count written into the header, so the output
        // matches its description.
        Sonic sonic = new Sonic(targetSampleRate, targetChannelCount);
        // 速度
        sonic.setSpeed(sourceRecord.getSpeed());

        // 音调
        sonic.setPitch(sourceRecord.getPitch());

        byte[] samples = new byte[1024];
        byte modifiedSamples[] = new byte[1024];
        int bytesRead = 0;
        // The pass that sees -1 flushes Sonic so its buffered tail is written, and then the loop
        // ends.
        do {
            try {
                bytesRead = in.read(samples, 0, samples.length);
            } catch (IOException e) {
                // Ends the loop as the end of input does, instead of feeding the last chunk again.
                bytesRead = -1;
                succeeded = false;
            }
            if (bytesRead > 0) {
                sonic.writeBytesToStream(samples, bytesRead);
            } else {
                sonic.flushStream();
            }

            int available = sonic.samplesAvailable() * 2; // 16-bit mono: two bytes a sample
            if (available > 0) {
                if (modifiedSamples.length < available) {
                    // Allocated at twice the needed size so later larger batches rarely
                    // reallocate, for example 1500 needed gives 3000.
                    modifiedSamples = new byte[available * 2];
                }
                sonic.readBytesFromStream(modifiedSamples, available);
            }
            // When nothing is available, the length and the zero-byte write below change nothing.
            totalAudioLen += available;
            try {
                out.write(modifiedSamples, 0, available);
            } catch (IOException e) {
                succeeded = false;
            }
        } while (bytesRead >= 0);
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            succeeded = false;
        }

        try {
            RandomAccessFile accessWave = new RandomAccessFile(destFile, "rw");
            // RIFF 块大小（小端）
            accessWave.seek(4);
            // writeInt is big-endian, so reverseBytes gives WAV's little-endian order. The 36
            // counts the header bytes after this field, so 64000 audio bytes give 64036.
            accessWave.writeInt(Integer.reverseBytes((int) (36 + totalAudioLen)));
            // data 块大小（小端）
            accessWave.seek(40);
            accessWave.writeInt(Integer.reverseBytes((int) totalAudioLen));
            accessWave.close();
        } catch (FileNotFoundException ex) {
            succeeded = false;
        } catch (IOException ex) {
            succeeded = false;
        }
        // Reached whenever both files opened; any read, write or patch error along the way makes
        // the result false.
        return succeeded;
    }
}
