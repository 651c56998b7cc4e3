/*
 * Serializable query parameters for transaction lookups. pro_code is read from the App instance
 * whenever an object is built, and most other fields default to empty strings or "0".
 */
package com.lorrilio.bean;

import com.lorrilio.view.App;

import java.io.Serializable;

public class UserTran implements Serializable {

	public String pro_code = App.getInstance().getProCode();
	public String agent_code = "";
	public String sales_phone = "";
	public String id = "";//客户id
	public String count;
	public String trans_type = "0";//交易类型
	public String seach_type;//1：本月新增，2：本年度  交易
	public String time_type;//1:查询客户交易2:查询业绩交易
	public String start;
	public String start_date = "";
	public String end_date = "";
}
