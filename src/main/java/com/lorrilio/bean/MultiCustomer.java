package com.lorrilio.bean;

import com.lorrilio.view.App;

import java.io.Serializable;

public class MultiCustomer implements Serializable {

	/**
	 * Reads the project code from App when the object is built, so App must already exist.
	 */
	public String pro_code = App.getInstance().getProCode();
	public String agent_code = "";
	public String sales_phone = "";
	public String start_date = "";
	public String end_date = "";
	/**
	 * Default 0; meaning depends on tag as noted.
	 */
	public int count; // tag:1,客户数，tag:2,历史客户明细，其他，客户信息(分页) 非必填
	public String op; //判断需求 2 新增 3再访 1预约 14到访 19签约
	public int start;
	public String tag; //非必填 如果CustomerList接口有返回tag值，total_cnt说明1为本月新增：需添加tag 2为上月以前改为None扔传tag	
}
