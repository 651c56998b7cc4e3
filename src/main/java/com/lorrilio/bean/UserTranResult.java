/*
 * Response wrapper whose info is a list of TranInfo entries.
 */
package com.lorrilio.bean;

import java.util.ArrayList;

public class UserTranResult {


	public ArrayList<TranInfo> info;

	
}
