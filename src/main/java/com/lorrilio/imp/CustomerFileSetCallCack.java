package com.lorrilio.imp;

import com.lorrilio.bean.CustomerInfo;

/**
 * type selects the action, from 1 to 4 as listed below.
 */
public interface CustomerFileSetCallCack {
	/**
	 * 调用系统呼叫 发短信，客户呼叫中心
	 * @param type
	 * 1.系统呼叫 2.发短信 3 。客户管家 4.客服呼叫中心
	 * @param customerInfo
	 */
	public void fileSetCallBack(int type, CustomerInfo customerInfo);
}
