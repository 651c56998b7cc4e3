/*
 * Serializable entry pairing a numeric cir_time with its text content.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class CirList implements Serializable{

	private static final long serialVersionUID = 4938206029590745302L;

	public long cir_time;// 添加时间
	
	public String context;// 内容
	
}
