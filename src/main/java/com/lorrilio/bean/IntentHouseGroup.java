package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * 一个意向等级下的客户
 */
public class IntentHouseGroup {

	public String num;

	public ArrayList<IntentHousCustomer> lists;
}
