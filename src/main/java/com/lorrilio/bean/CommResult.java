package com.lorrilio.bean;

import java.util.ArrayList;

public class CommResult {

	public ArrayList<Comm> info;

}
