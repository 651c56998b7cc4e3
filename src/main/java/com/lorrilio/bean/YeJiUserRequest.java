package com.lorrilio.bean;

import java.io.Serializable;

/**
 * 业绩客户列表的查询条件
 */
public class YeJiUserRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String seach_type;// new 新客户 old 老客户 reg 录入
	public String time_type;// d 日 w 周 m 月
	public String type;
	public String addsource;
}
