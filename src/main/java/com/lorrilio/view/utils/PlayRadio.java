/*
 * Plays a voice clip through the shared SoundPlayer while an ImageView cycles through three
 * frames, then leaves the icon on its last frame. play() resets any previous icon first, starts
 * the looping animation and passes stopAnim() to SoundPlayer as the completion callback. If the
 * audio fails to start, the icon is reset at once.
 */
package com.lorrilio.view.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norlanix.sale.R;

/**
 * 播放语音，播放时图标在talk_voice1..3之间切换
 */
public class PlayRadio {

	private static PlayRadio instance;

	/**
	 * The icon that is animating now; null when nothing plays, so stopAnim() acts at most once per
	 * clip.
	 */
	private ImageView animIv;

	public static synchronized PlayRadio getInstance() {
		if (instance == null) {
			instance = new PlayRadio();
		}
		return instance;
	}

	public void play(String path, ImageView iv) {
		// Puts the previous clip's icon back before the new one takes over; SoundPlayer.play also
		// stops the old audio.
		stopAnim();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		animIv = iv;
		if (animIv != null) {
			AnimationDrawable anim = new AnimationDrawable();
			anim.addFrame(iv.getResources().getDrawable(R.drawable.talk_voice1), 300);
			anim.addFrame(iv.getResources().getDrawable(R.drawable.talk_voice2), 300);
			anim.addFrame(iv.getResources().getDrawable(R.drawable.talk_voice3), 300);
			anim.setOneShot(false);
			animIv.setImageDrawable(anim);
			anim.start();
		}
		boolean started = SoundPlayer.newInstace().play(path, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAnim();
			}
		});
		if (!started) {
			stopAnim();
		}
	}

	private void stopAnim() {
		if (animIv != null) {
			animIv.setImageResource(R.drawable.talk_voice3);
			animIv = null;
		}
	}
}
