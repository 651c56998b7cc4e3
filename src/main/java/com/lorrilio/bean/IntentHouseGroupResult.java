package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * 一套房子的意向客户，按意向等级分组
 */
public class IntentHouseGroupResult {

	public ArrayList<IntentHouseGroup> info;
}
