/*
 * Holds at most one MediaPlayer. play() releases the previous player, then builds, synchronously
 * prepares and starts a new one; stop() releases it and clears the field so the next play() starts
 * fresh.
 */
package com.lorrilio.view.utils;

import android.media.MediaPlayer;

/**
 * 播放语音的单例，同一时间只放一段
 */
public class SoundPlayer {

	private static SoundPlayer instance;

	private MediaPlayer player;

	public static synchronized SoundPlayer newInstace() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * 播放本地文件，先停掉正在放的
	 */
	public boolean play(String path, MediaPlayer.OnCompletionListener listener) {
		stop();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(listener);
			player.prepare();
			player.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			return false;
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void stop() {
		if (player != null) {
			try {
				// stop() can throw IllegalStateException; catching it lets release() still run.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
	}
}
