package com.lorrilio.view;

/**
 * 运行时配置
 */
public class Cfg {

	/**
	 * 屏幕宽度(px)，启动时设置
	 */
	public static int scrrenWidth;

}
