package com.lorrilio.bean;

import java.util.ArrayList;

public class CustomerResult {

	public ArrayList<CustomerInfo> info;

}
