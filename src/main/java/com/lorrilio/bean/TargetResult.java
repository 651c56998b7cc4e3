package com.lorrilio.bean;

/**
 * GET_SALE_TARGET：一个项目的销售目标，金额单位元
 */
public class TargetResult {

	public Target info;

	public class Target {
		public double day_amount, day_number;
		public double week_amount, week_number;
		public double month_amount, month_number;
		public double quarter_amount, quarter_number;
		public double year_amount, year_number;
	}
}
