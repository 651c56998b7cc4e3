package com.lorrilio.imp;

import com.lorrilio.bean.SYSDictResult;

/**
 * 系统字典更新回调
 */
public interface UpdateSysCallBack {
	void callBack(SYSDictResult result);
}
