/*
 * One payment entry. pay_time is a long while pay_amount is a string, so only the time is numeric.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class PaymentPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public long pay_time;//付款时间

	public String pay_amount;//付款金额

}
