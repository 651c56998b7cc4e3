package com.lorrilio.bean;

import java.io.Serializable;

/**
 * need "1" means required, "2" optional, and null marks a title-only entry.
 */
public class FileList implements Serializable {

	public String key;
	public String value;
	public String need;//是否必填  	1:必填 2：选填 null只有标题
	public String name;//FileListInfo-需要图片 接口不通，可用name获取图片
}
