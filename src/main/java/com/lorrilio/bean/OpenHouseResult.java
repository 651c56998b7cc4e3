package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * 开盘进度：每位客户的签到、选房、认购
 */
public class OpenHouseResult {

	public ArrayList<OpenHouse> info;

	public class OpenHouse {

		public String name;

		public String phone;

		public HouseOpearte qd;

		public HouseOpearte xf;

		public HouseOpearte rg;
	}

	public class HouseOpearte {

		/**
		 * "1"已完成
		 */
		public String state;

		/**
		 * 秒
		 */
		public long time;

		public String name;
	}
}
