package com.lorrilio.bean;

import java.util.ArrayList;

public class SysMessageResult {

	public ArrayList<SysMessage> info;
}
