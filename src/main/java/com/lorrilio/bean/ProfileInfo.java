/*
 * Triple of name, value and a must flag, with the flag held as a string rather than a boolean.
 */
package com.lorrilio.bean;

public class ProfileInfo {


	public String	value;

	public String	must;

	public String	name;

}
