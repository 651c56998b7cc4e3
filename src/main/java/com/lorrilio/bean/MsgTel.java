/*
 * Response wrapper for a list of MsgModel entries. Each entry holds id, context, sales_phone and
 * up_time as strings.
 */
package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgTel {
	

	public ArrayList<MsgModel> info;

	public class MsgModel implements Serializable {

		private static final long serialVersionUID = 8805277095336008972L;
		public String context;

		public String id;

		public String sales_phone;


		public String up_time;

	}
}
