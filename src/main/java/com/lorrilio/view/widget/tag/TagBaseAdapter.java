/*
 * Inflates one tag view for each CustomerTag in the list and shows the tag's text. The selected
 * background is used only when setSelect(true) was called and that tag's isSelect is set; every
 * other tag gets the normal one.
 */
package com.lorrilio.view.widget.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.List;

/**
 * 标签的适配器；select为true时按isSelect显示选中背景
 */
public class TagBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<CustomerTag> tags;
	/**
	 * Defaults to false, so every tag shows the normal background until setSelect(true) is called.
	 */
	private boolean select;

	public TagBaseAdapter(Context mContext, List<CustomerTag> tags) {
		this.mContext = mContext;
		this.tags = tags;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(tags);
	}

	@Override
	public CustomerTag getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_tag_view, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tag_tv);
		CustomerTag tag = getItem(position);
		tv.setText(tag.text);
		// The background is set on every call, so a reused convertView never keeps the previous
		// tag's background.
		tv.setBackgroundResource(select && tag.isSelect ? R.drawable.bg_customer_tag_select : R.drawable.bg_customer_tag_normal);
		return convertView;
	}
}
