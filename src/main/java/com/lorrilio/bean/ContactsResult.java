package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * GET_USER_TEL：销售的客户通讯录
 */
public class ContactsResult {

	public ArrayList<ContactsInfo> info;
}
