package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * UP_FILE：上传的每个文件的地址
 */
public class UpFileResult {

	public ArrayList<UpFile> info;

	public class UpFile {
		public String url;
	}
}
