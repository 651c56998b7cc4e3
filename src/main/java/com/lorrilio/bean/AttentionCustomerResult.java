/*
 * Response model whose info carries a count string and a list of customers.
 */
package com.lorrilio.bean;

import java.util.ArrayList;

public class AttentionCustomerResult {
	
	public AttentionCustomer info;
	
	public class AttentionCustomer{
		public String sales_love_cnt;
		public ArrayList<CustomerInfo> list;
	}
	
}
