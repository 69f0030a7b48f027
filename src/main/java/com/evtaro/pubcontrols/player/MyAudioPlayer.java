/*
 * Wraps one MediaPlayer to play back a recording: setData resets it, sets the source and prepares
 * it synchronously, and then playAudio starts it. reinit releases the player and builds a fresh
 * one, restoring the completion listener kept in a field for that purpose.
 */
package com.evtaro.pubcontrols.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 录音回放：playerState 0 空闲，1 播放中
 */
public class MyAudioPlayer {
	public int playerState = 0;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private MediaPlayer.OnCompletionListener completionListener;

	public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
		mediaPlayer.setOnCompletionListener(listener);
	}

	public void setData(String path) throws IOException {
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepare();
	}

	public void playAudio() {
		mediaPlayer.start();
		// playerState reads 1 from here until reinit sets it back to 0.
		playerState = 1;
	}

	public void stopPlayer() {
		mediaPlayer.stop();
	}

	public void reinit() {
		mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(completionListener);
		playerState = 0;
	}
}
