/*
 * Request body that adds calculator fields to RequestBody and is serializable. It repeats many
 * CalPrice field names, but months is a double here. The debx and debj results start at 0, while
 * first_bank and first_gjj rely on Java's default of 0.
 */
package com.lorrilio.bean;

import com.lorrilio.data.RequestBody;

import java.io.Serializable;

/**
 * 计算器
 */
public class CalculatorInfo extends RequestBody implements Serializable {

	/**
	 * Fixed serialization identifier: altering it breaks reading CalculatorInfo objects serialized
	 * before the change.
	 */
	private static final long serialVersionUID = -8104141096903867327L;

	public String pro_code;

	public String cal_pic_url;//计算器图片路径

	public int pay_type;

	public double debx_heji = 0;

	public double months;

	public double debj_heji = 0;

	public double debx_lixi = 0;

	public double debx_yuehuang = 0;

	public double debj_lixi = 0;

	public double debj_yuehuang = 0;

	public double debj_yue_dijian = 0;

	public double first_bank;

	public double first_gjj;

	public String house_id;

	public String user_id;

	public String house_pic_url;

	public String context;

}
