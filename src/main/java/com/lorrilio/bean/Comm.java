/*
 * Serializable item with text, a url, comm_class and a time window whose start and end are
 * strings, not numbers.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class Comm implements Serializable{

	private static final long serialVersionUID = 1750982031360010989L;

	public String context;

	public String end_time;//结束时间

	public String id;

	public String start_time;//开始时间

	public String url;

	public String comm_class;

}
