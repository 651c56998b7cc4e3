package com.lorrilio.imp;

/**
 * 确认对话框的回调
 */
public interface YesNoCallback {
	void ok();

	void cancel();
}
