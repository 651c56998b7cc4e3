/*
 * Response wrapper whose info is a list of IntentHouseList entries.
 */
package com.lorrilio.bean;

import java.util.ArrayList;

public class IntentHouseListResult {

	public ArrayList<IntentHouseList> info;
}
