package com.lorrilio.bean;

import java.util.ArrayList;

public class UpFileResult {

	public ArrayList<UpFile> info;

	public static class UpFile {
		public String url;
	}

}
