package com.lorrilio.imp;

/**
 * 后台数据回调，失败时data为null
 */
public interface DataCallBack {
	void netDataCallBack(Object data);
}
