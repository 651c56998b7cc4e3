package com.lorrilio.bean;

/**
 * One summary row: a label and how many items it covers.
 */
public class TranDesc {
	public String name; // 汇总说明
	public int cnt; // 汇总数量
}
