package com.lorrilio.imp;

import com.lorrilio.bean.CustomerInfo;

/**
 * 列表行里的拨打电话回调。实现者覆盖其中一个方法，另一个转交给它
 */
public interface CallPhoneBack {

	default void callPhone(Object item) {
		callPhone((CustomerInfo) item);
	}

	default void callPhone(CustomerInfo info) {
		callPhone((Object) info);
	}
}
