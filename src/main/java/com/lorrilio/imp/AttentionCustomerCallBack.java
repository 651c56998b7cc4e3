package com.lorrilio.imp;

import android.view.View;

/**
 * position is the item index and view is that item's view.
 */
public interface AttentionCustomerCallBack {

	/**
	 * @param position 第几个item
	 * @param view  这个item的view
	 */
	public void attentionCustomer(int position,View view);
}
