package com.lorrilio.imp;

/**
 * 语音文件下载完成的回调，失败时路径为空
 */
public interface ActionVoiceListener {
	void action(String voicePath);
}
