/*
 * Holds four string fields only, with no logic of its own.
 */
package com.lorrilio.bean;

/**
 * 预约到访客户信息
 * 
 */
public class IntentHousCustomer {

	public String addsource;
	public String user_name;
	public String m_13;
	public String user_id;
}
