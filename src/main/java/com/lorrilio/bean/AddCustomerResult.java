/*
 * Response holder whose whole payload is the single string in info.
 */
package com.lorrilio.bean;

public class AddCustomerResult {
	
	public String info;

}
