package com.lorrilio.httpapi;

import java.io.File;
import java.util.HashMap;

/**
 * 一次请求：目标、参数、文件，以及返回的头信息和结果对象
 */
public class NetData {

	public static final int SUCCESS = 100000;

	public NetConst.URL_TARGET target;

	public Object params;

	public HashMap<String, File> files;

	/**
	 * 返回结果解析成的类型
	 */
	public Class<?> resultType;

	/**
	 * 请求失败时为null
	 */
	public HeadInfo headInfo;

	private Object extraObject;

	public Object getExtraObject() {
		return extraObject;
	}

	public void setExtraObject(Object extraObject) {
		this.extraObject = extraObject;
	}

	public static class HeadInfo {

		public int code;

		public String msg;

		public boolean isSuccess() {
			return code == SUCCESS;
		}

		public boolean isFailed() {
			return !isSuccess();
		}
	}
}
