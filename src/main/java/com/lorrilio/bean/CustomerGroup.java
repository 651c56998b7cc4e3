/*
 * Response wrapper for a list of Group entries, each holding name, cnt, see_flag and type as
 * strings.
 */
package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerGroup {

	/**
	 * Non-static inner class, so an enclosing CustomerGroup is needed to create one.
	 */
	public class Group implements Serializable {

		private static final long serialVersionUID = -8125998198625947743L;

		public String name;

		public String cnt;

		public String see_flag;

		public String type;//客户群组类型
	}

	public ArrayList<Group> info;


}
