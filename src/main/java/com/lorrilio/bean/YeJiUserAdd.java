package com.lorrilio.bean;

import java.io.Serializable;

/**
 * 录入客户的一个来源及其人数
 */
public class YeJiUserAdd implements Serializable {

	private static final long serialVersionUID = 1L;

	public String addsource;
	public String adds_name;
	public int count;
}
