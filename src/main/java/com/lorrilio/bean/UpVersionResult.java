package com.lorrilio.bean;

/**
 * CHECK_VERSION：服务器上的最新版本
 */
public class UpVersionResult {

	public Version info;

	public class Version {
		public String version_name;// 版本号
		public String desc;// 更新说明
		public String up_url;// 下载地址
	}
}
