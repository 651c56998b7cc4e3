/*
 * Records AMR audio into the app cache while the button is held. ACTION_DOWN starts a
 * MediaRecorder on a new file. ACTION_UP or ACTION_CANCEL calls finish(), which releases the
 * recorder, hides the tip, restores the label, and then either reports the path or deletes the
 * file and reports a cancel. audioPath is set for the whole press and cleared in finish(), so a
 * second finish does nothing.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import java.io.File;

/**
 * 按住录音，松开结束；按下不到1秒或手指移出按钮则取消
 */
public class RecordButton extends Button {

	private static final long MIN_TIME = 1000;

	public interface RecordCallBack {
		void cancelRecordCallBack();

		void finishRecordCallBack(String audioPath);
	}

	private RecordCallBack callBack;
	private View tipView;
	private ScrollView scrollView;
	private MediaRecorder recorder;
	private String audioPath;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param tipView 录音时显示的提示
	 * @param scrollView 录音时不让它滚动
	 */
	public void initOverlay(View tipView, ScrollView scrollView) {
		this.tipView = tipView;
		this.scrollView = scrollView;
	}

	public void setRecordCallBack(RecordCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_UP:
			boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0
					&& event.getY() <= getHeight();
			// Keeps the recording only if the finger is released inside the button after at least
			// MIN_TIME; a press of 800 ms, or one released outside, is discarded.
			finish(inside && event.getEventTime() - event.getDownTime() >= MIN_TIME);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void start() {
		if (scrollView != null) {
			// Stops the given scroll view from taking over the gesture while recording.
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		if (tipView != null) {
			tipView.setVisibility(View.VISIBLE);
		}
		setText("松开 结束");
		File dir = new File(getContext().getCacheDir(), "record");
		dir.mkdirs();
		// Named by the current time in milliseconds, under cacheDir/record.
		File file = new File(dir, System.currentTimeMillis() + ".amr");
		audioPath = file.getAbsolutePath();
		try {
			file.createNewFile();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released but audioPath stays set, so lifting the finger
			// still runs finish(), which deletes the file and reports a cancel.
			release();
		}
	}

	private void finish(boolean keep) {
		if (audioPath == null) {
			return;
		}
		if (recorder == null) {
			// recorder is null only when start() failed, so there is nothing to keep.
			keep = false;
		}
		release();
		if (tipView != null) {
			tipView.setVisibility(View.GONE);
		}
		setText("按住 录音");
		String path = audioPath;
		audioPath = null;
		if (keep) {
			if (callBack != null) {
				callBack.finishRecordCallBack(path);
			}
		} else {
			new File(path).delete();
			if (callBack != null) {
				callBack.cancelRecordCallBack();
			}
		}
	}

	private void release() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}
}
