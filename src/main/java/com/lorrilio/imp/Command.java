package com.lorrilio.imp;

import com.lorrilio.httpapi.NetData;

/**
 * 网络请求回调，e不为空时请求失败
 */
public interface Command {
	void requestCallback(NetData netData, Exception e);
}
