/*
 * Records microphone PCM into a file and turns the result into a VoiceRecord. start() opens an
 * AudioRecord, schedules a one-second tick that counts duration, and launches RecorderWriteTask,
 * which copies reads into the file until stop() clears the recording flag. The task then messages
 * writeHandler, whose callback builds the take and passes it to the listener. Both handlers use
 * the Looper of the thread that built the Recorder, so the duration changes and the listener call
 * run on that thread.
 */
package com.jaltevio.voicechanger.audio;

import android.media.AudioRecord;
import android.os.Handler;

import com.jaltevio.voicechanger.config.AudioConfig;
import com.jaltevio.voicechanger.effect.VoiceEffect;
import com.jaltevio.voicechanger.prefs.PrefsStore;
import com.jaltevio.voicechanger.model.VoiceRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Recorder{
	private static int sampleRate=AudioConfig.sampleRate;
	private static int channelConfig=AudioConfig.recordChannelConfig;
	private static int audioFormat=AudioConfig.audioFormat;
	
	private int audioSource=AudioConfig.audioSource;
	private int bufferSize=0;
	
	private boolean recording=false;
	private AudioRecord audioRecord;
	private String filePath;

	// recorded seconds, advanced by tickRunnable
	int duration;
	/**
	 * In milliseconds, so duration counts whole seconds; a stop at 2.5 s leaves 2.
	 */
	static int tickInterval=1000;
	private Runnable tickRunnable;
	Handler uiHandler;
	Handler writeHandler;
	
	RecordListener listener;
	
	public Recorder(RecordListener listener){
		this.listener=listener;
		initHandlers();
		initTickRunnable();
	}
	/**
	 * Safe to call twice because of the null check.
	 */
	private void releaseRecord(){
		if(audioRecord!=null){
			audioRecord.release();
			audioRecord=null;
		}
	}
	
	private void reset(){
		this.duration=0;
		setRecording(false);
	}

	
	private void initHandlers(){
		uiHandler=new Handler();
		writeHandler=new Handler(new RecorderMessageCallback(this));
	}
	private void initTickRunnable(){
		tickRunnable=new RecorderTickTask(this);
	}
	
	
	/**
	 * Uses the stored counter as the take's name index and saves it plus one: a counter of 4 names
	 * this take 4 and stores 5. Duration and path come from the last start().
	 */
	final VoiceRecord createVoice(){
		VoiceRecord voice=new VoiceRecord();
		voice.setCurrentDate();
		int defaultNameIndex=PrefsStore.getInt("Voice_Count");
		voice.setDefaultName(defaultNameIndex);
		defaultNameIndex++;
		PrefsStore.putInt("Voice_Count", defaultNameIndex);
		
		voice.setEffect(VoiceEffect.Noraml);
		voice.setDuration(this.duration);
		voice.setFilePath(this.filePath);
		return voice;
	}
	
	
	/**
	 * The flag is cleared first so the write loop exits at its next check; removing the tick
	 * freezes duration.
	 */
	public void stop() {
		this.setRecording(false);
		releaseRecord();
		uiHandler.removeCallbacks(tickRunnable);
	}
	
	/**
	 * Zeroes duration before the run starts. On an uninitialized recorder it returns before any
	 * thread starts, so no finished callback follows.
	 */
	public void start(File file){
		reset();
		this.filePath=file.getAbsolutePath();
		this.bufferSize=AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		this.audioRecord=new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		
		if(audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED){
			releaseRecord();
			return;
		}
		
		uiHandler.postDelayed(tickRunnable, tickInterval);
		audioRecord.startRecording();
		this.setRecording(true);
		new Thread(new RecorderWriteTask(this)).start();
	}
	
	public void setRecording(boolean recording) {
		this.recording = recording;
	}
	public boolean isRecording(){
		return recording;
	}
	
	public void writeToFile(){
		// Each read asks for at most half the minimum buffer size.
		byte[] buffer = new byte[bufferSize/2];
		// Kept here, because stop() releases the recorder and clears the field while this loop runs;
		// a released recorder's read returns ERROR_INVALID_OPERATION.
		AudioRecord audioRecord=this.audioRecord;
		
		FileOutputStream fos = null;
		try {
			// If the file cannot be opened, the loop still drains the recorder until stop, but
			// writes nothing.
			fos = new FileOutputStream(filePath);
		} catch (Exception e) {
			 e.printStackTrace();
		}

		
		while(recording){
			int bytesRead=audioRecord.read(buffer, 0, bufferSize/2);
			// Reads that report ERROR_INVALID_OPERATION are skipped.
			if (AudioRecord.ERROR_INVALID_OPERATION != bytesRead) {
				if(fos != null){
					try {
						fos.write(buffer, 0, bytesRead);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// The file is flushed and closed before the write task posts its message, so the listener
		// receives a complete file.
		if(fos != null){
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
