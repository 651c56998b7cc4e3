/*
 * info holds CalPrice entries. Each entry mixes numeric results, stored as doubles for money and
 * area and ints for pay_type, months and the flags, with string codes and names for the house and
 * the people on the record.
 */
package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计算器搜索返回的值
 */
public class CalPriceListResult {

	/**
	 * Non-static inner class, so creating an instance needs an enclosing CalPriceListResult.
	 */
	public class CalPrice implements Serializable {

		/**
		 * Fixed identifier for Java serialization: changing it makes CalPrice data serialized
		 * earlier unreadable.
		 */
		private static final long serialVersionUID = -2885068715485477965L;
		public int send_type;

		public String sales_cts_id;

		public String user_cts_id;
		
		public String cal_pic_url;

		public String id;

		public String pro_code;

		public String pro_name;

		public String group_code;

		public String building_code;

		public String floor_code;

		public String room_code;

		public String unit_code;

		public String dev_code;

		public String dev_name;

		public double total_price;

		public double debj_yue_dijian;

		public int pay_type;

		public double first_bank;

		public double first_gjj;

		/**
		 * months is an int here but a double in CalculatorInfo, so copying between the two classes
		 * needs a conversion.
		 */
		public int months;

		public double house_area;

		public String agent_code;

		public String agent_name;

		public String sales_name;

		public String sales_phone;

		public double debj_lixi;

		public double debj_yuehuang;

		public double debj_heji;

		public double debx_lixi;

		public double debx_yuehuang;

		public double house_total_amount;

		public double house_price;

		public int send_flag;

		public String city_name;

		public String house_id;

		public String house_pic;

		public String area_name;

		public String user_name;

		public String house_str;

		public String house_class;

		public String house_pic_url;

		public String user_id;

		public String house_fullname;

		public String context;

		public double debx_heji;
		
		/**
		 * cal_time is a long, unlike the string time fields used by several other beans in this
		 * package.
		 */
		public long cal_time;

	}

	public ArrayList<CalPrice> info;

}
