package com.lorrilio.imp;

import android.widget.ImageView;

/**
 * 通知列表里图片和语音的点击
 */
public interface OnNotifyTouchCallBack {
	void onImageClick(int position);

	void onVoiceClick(int position, ImageView image);
}
