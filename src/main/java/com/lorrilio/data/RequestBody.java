package com.lorrilio.data;

import java.io.Serializable;

/**
 * 请求体的基类，子类的字段即请求参数
 */
public class RequestBody implements Serializable {

	private static final long serialVersionUID = 1L;

}
