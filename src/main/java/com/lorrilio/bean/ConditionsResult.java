/*
 * Key and value pair with a count. The fields start as empty strings and zero rather than null.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class ConditionsResult implements Serializable {

	private static final long serialVersionUID = 8232557803387710347L;
	public String key = "";
	public String value = "";
	public int count = 0;
	
}
