package com.lorrilio.bean;

import java.util.ArrayList;

public class AchieveListResult {

	public ArrayList<AchieveList> info;

	/**
	 * One closed transaction row; tran_time is numeric while amount stays a string.
	 */
	public class AchieveList {
		public String name;//客户名称 
		public String phone;//客户电话 
		public String order_type;//订单类型 1认购 2签约 
		public String close_state;//结案状态
		public String close_reason;//结案原因 
		public long tran_time;//交易时间 
		public String amount;//交易金额
		public String house_fullname;//项目名称 
		public String sales_name;//报备人姓名 
		public String sales_phone;//报备人电话 
	}
}
