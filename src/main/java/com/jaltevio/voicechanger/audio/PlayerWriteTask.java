/*
 * Streams one take's raw PCM file through the player's stretcher into its AudioTrack on a
 * background thread. Each pass opens the file, reads, stretches and writes chunks until end of
 * file or a stop, closes the file, and posts 18; the passes repeat while looping is set. Message
 * 17, which carries the take captured at construction, is posted at the end even if an exception
 * occurs.
 */
package com.jaltevio.voicechanger.audio;

import com.jaltevio.voicechanger.model.VoiceRecord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class PlayerWriteTask implements Runnable {
	private final Player player;
	// the take this thread plays; its finish message carries it
	private final VoiceRecord voice;
	private InputStream inputStream;

	PlayerWriteTask(Player player) {
		this.player = player;
		voice = player.voice;
		inputStream = null;
	}

	private void openInput() {
		try {
			// If the file is missing, inputStream stays null on a first pass, and the read in
			// writeLoop throws, which run's catch turns into message 17.
			this.inputStream = new FileInputStream(player.voice.getFilePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A positive count feeds bytes to Sonic, while -1 at end of file flushes it so that buffered
	 * samples come out. For example, 700 available samples give 1400 bytes, which exceeds 1024, so
	 * the buffer grows to 2800 and 1400 bytes are returned.
	 */
	private byte[] processChunk(byte[] inputBuffer, int bytesRead) {
		byte[] outputBuffer = new byte[1024];
		if (bytesRead > 0) {
			player.sonic.writeBytesToStream(inputBuffer, bytesRead);
		} else {
			player.sonic.flushStream();
		}
		int available = player.sonic.samplesAvailable() * 2; // 16-bit mono: two bytes a sample

		if (available > 0) {
			if (outputBuffer.length < available) {
				outputBuffer = new byte[available * 2];
			}

			player.sonic.readBytesFromStream(outputBuffer, available);
		}


		// Trimmed to what Sonic produced, which may be zero bytes.
		byte[] resultBuffer = new byte[available];
		System.arraycopy(outputBuffer, 0, resultBuffer, 0, available);
		return resultBuffer;
	}

	private void closeInput() {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The chunk read at end of file still goes through the flush and write before the while test
	 * ends the loop.
	 */
	private void writeLoop() {
		byte[] inputBuffer = new byte[1024];
		int bytesRead = 0;
		do {
			if (player.paramsChanged) {
				// Dividing by pitch offsets the track rate below: pitch 2 doubles the playback
				// rate, and Sonic speed 0.5 stretches the audio to twice its length, so the
				// duration stays the same and only the pitch rises.
				player.sonic.setSpeed( player.speed / player.pitch);
				player.audioTrack.setPlaybackRate((int) (Player.sampleRate * player.pitch));
				player.paramsChanged = false;
			}

			try {
				bytesRead = inputStream.read(inputBuffer, 0, inputBuffer.length);
			} catch (IOException e) {
				e.printStackTrace();
			}

			byte[] resultBuffer = processChunk(inputBuffer, bytesRead);
			player.audioTrack.write(resultBuffer, 0, resultBuffer.length);
		} while (player.isRunning() && bytesRead >= 0);
	}

	@Override
	public void run() {
		try {
			//prepare for player;
			player.sonic.setSpeed(player.speed / player.pitch);
			// The same adjustment is made once before the first pass.
			player.audioTrack.setPlaybackRate((int) (Player.sampleRate * player.pitch));

			//begin to write bytes to player
			do {
				openInput();
				writeLoop();
				closeInput();
				// Sent after each finished pass, which is how the listener counts loops.
				player.handler.sendEmptyMessage(18);
			} while (player.looping);

			//play finished.
			player.handler.obtainMessage(17, voice).sendToTarget();
		} catch (Exception ex) {
			ex.printStackTrace();
			player.handler.obtainMessage(17, voice).sendToTarget();
		}
	}
}
