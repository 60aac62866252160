/*
 * Plays a recorded take through a Sonic time-stretcher and a streaming AudioTrack at the take's
 * speed and pitch, optionally looping. Each play() builds a fresh stretcher and track, then starts
 * a PlayerWriteTask thread that reads this object's fields directly: speed, pitch, paramsChanged,
 * running and looping. That thread reports back through a Handler created on the thread that built
 * the Player, so that thread needs a Looper. stop() only changes flags; the worker notices them,
 * finishes, and the handler's callback then calls release() and informs the listener.
 */
package com.jaltevio.voicechanger.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;

import com.jaltevio.voicechanger.config.AudioConfig;
import com.jaltevio.voicechanger.model.VoiceRecord;

import sonic.Sonic;

public class Player {
	/**
	 * Package-visible so that the worker can derive the track's playback rate from it.
	 */
	static  int sampleRate=AudioConfig.sampleRate;
	private static  int channelConfig=AudioConfig.playbackChannelConfig;
	private static  int audioFormat=AudioConfig.audioFormat;
	
	private int streamType=AudioConfig.streamType;
	private int bufferSize=0;
	
	AudioTrack audioTrack;
	Sonic sonic;
	
	VoiceRecord voice;
	private boolean running;
	private boolean stopped;
	float speed;
	float pitch;
	boolean looping=false;
	/**
	 * Set by setSpeed and setPitch and cleared by the worker, which applies new values before
	 * reading each chunk.
	 */
	boolean paramsChanged=false;
	Handler handler;
	PlayerListener listener;
	
	public Player(){
		initHandler();
	}
	public Player(VoiceRecord voice){
		setVoice(voice);
		initHandler();
	}
	
	/**
	 * Mono gives 1 and stereo gives 2; any other config leaves -1.
	 */
	private int toChannelCount(int channelConfigOut){
		int channelCount=-1;
		switch(channelConfigOut) {
		case AudioFormat.CHANNEL_OUT_MONO:
			channelCount=1;
			break;
		case AudioFormat.CHANNEL_OUT_STEREO:
			channelCount=2;
			break;
		}
		return channelCount;
	}
	
	
	private void initHandler(){
		handler=new Handler(new PlayerMessageCallback(this));
	}
	/**
	 * Runs on every play(), so stretcher state from an earlier run does not carry over; the track
	 * gets twice the minimum buffer size.
	 */
	private void initPlayer(){
		sonic=new Sonic(sampleRate,toChannelCount(channelConfig));

		bufferSize=AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		this.audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize * 2, AudioTrack.MODE_STREAM);

	}
	
	/**
	 * Clears the flags first so that a running worker ends its loop, then releases the track and
	 * drops the reference.
	 */
	final void release(){
		stop();
		if (audioTrack != null) {
			if(running || stopped){
				audioTrack.release();
			}

			audioTrack = null;
		}
	}


	/**
	 * The flags are set before the thread starts because the worker's loop tests isRunning() after
	 * each chunk.
	 */
	public void play(){
		this.running=true;
		this.stopped=false;
		initPlayer();
		audioTrack.play();
		new Thread(new PlayerWriteTask(this)).start();
	}

	
	public void setSpeed(float speed){
		this.speed=speed;
		this.paramsChanged=true;
	}

	
	/**
	 * The voice must be non-null; its speed and pitch pass through the setters, so both raise
	 * paramsChanged.
	 */
	public void setVoice(VoiceRecord voice){
		this.voice=voice;
		setSpeed(voice.getSpeed());
		setPitch(voice.getPitch());
	}
	
	public void setListener(PlayerListener listener){
		this.listener=listener;
	}
	
	public void setLooping(boolean looping) {
		this.looping=looping;
	}
	
	/**
	 * Clearing looping also ends the worker's outer loop after the current pass.
	 */
	public void stop() {
		this.running=false;
		this.stopped=true;
		this.looping=false;
	}
	public void setPitch(float pitch) {
		this.pitch=pitch;
		this.paramsChanged=true;
	}
	
	public boolean isRunning(){
		return this.running;
	}
	public boolean isStopped(){
		return this.stopped;
	}
	
	
	
	
}
