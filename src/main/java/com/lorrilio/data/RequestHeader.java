package com.lorrilio.data;

public class RequestHeader {
	/**
	 * Set once when the header object is created, not when the request is sent.
	 */
	public String timestamp = String.valueOf(System.currentTimeMillis());//时间戳
	public String digest;// 数据digest
	public String encoding = "utf-8";//编码
	public int client_type = 2;//客户端类型 1电话 2手机app
	public String app_code = "dcy";//固定值
	public String version;//当前版本
	public String login_phone;
	public String push_id;//推送id
}
