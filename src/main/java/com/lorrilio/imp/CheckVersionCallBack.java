package com.lorrilio.imp;

import com.lorrilio.bean.UpVersionResult;

/**
 * 检查更新回调，没有新版本时为null
 */
public interface CheckVersionCallBack {
	void checkCallBack(UpVersionResult.Version version);
}
