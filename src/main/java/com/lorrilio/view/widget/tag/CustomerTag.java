/*
 * Serializable holder for a tag's text, its id and a selection flag.
 */
package com.lorrilio.view.widget.tag;

import java.io.Serializable;

public class CustomerTag implements Serializable{
	
	private static final long serialVersionUID = 1393093158826030749L;
	
	public String text;
	public String tag_id;
	public boolean isSelect;
}
