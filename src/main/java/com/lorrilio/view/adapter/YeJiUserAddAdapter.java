/*
 * Lists entries as rows of adds_name and count from the YeJiUserAdd items given to setList, which
 * leaves the refresh to the caller. Rows reuse convertView and look up both text views again on
 * each bind.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.YeJiUserAdd;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 客户来源：名称和人数
 */
public class YeJiUserAddAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<YeJiUserAdd> adds;

	public YeJiUserAddAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<YeJiUserAdd> adds) {
		this.adds = adds;
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(adds);
	}

	@Override
	public YeJiUserAdd getItem(int position) {
		return adds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_yeji_user_add, null);
		}
		YeJiUserAdd add = adds.get(position);
		((TextView) convertView.findViewById(R.id.item_name_tv)).setText(add.adds_name);
		((TextView) convertView.findViewById(R.id.item_value_tv)).setText(add.count + "");
		return convertView;
	}
}
