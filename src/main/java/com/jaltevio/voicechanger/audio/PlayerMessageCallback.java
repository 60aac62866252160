package com.jaltevio.voicechanger.audio;

import android.os.Handler;
import android.os.Message;

class PlayerMessageCallback implements Handler.Callback {
	private final Player player;

	PlayerMessageCallback(Player player) {
		this.player = player;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 17 ends playback: release first, then onStopped, only when its take is still the
		// player's (a thread stopped by a move to another take stays quiet). 18 marks one pass
		// through the file as done.
		switch (msg.what) {
			case 17:
				player.release();
				if (null != player.listener && msg.obj == player.voice) {
					player.listener.onStopped();
				}
				break;
			case 18:
				if (null != player.listener) {
					player.listener.onProgress();
				}
				break;
		}
		return true;
	}
}
