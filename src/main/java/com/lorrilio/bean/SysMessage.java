/*
 * Carries one system message for display: text, voice and picture references, a drawable resource
 * id, send time and an unread count, and is Serializable.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class SysMessage implements Serializable {

	private static final long serialVersionUID = -3497609243986182592L;
	public int drawable;// 图片
	public long send_time;// 发送时间
	public int new_count;// 新消息

	public String id;
	public String name;
	public String title;// 标题
	public String context;//内容
	public String voice;// 语音
	public String pic;// 图片
	public String notify_type;
}
