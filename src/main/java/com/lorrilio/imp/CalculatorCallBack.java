package com.lorrilio.imp;

import com.lorrilio.bean.CalculatorInfo;

/**
 * 贷款计算完成的回调
 */
public interface CalculatorCallBack {
	void callback(CalculatorInfo info);
}
