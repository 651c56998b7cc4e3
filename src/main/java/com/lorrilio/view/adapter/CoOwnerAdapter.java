/*
 * Lists property co-owners with name, ID card number, share percentage and phone. The list is
 * supplied with setList and edited through add and remove, and getList returns whichever list the
 * adapter currently holds. Only the last row shows the bottom divider.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.CoOwner;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 共有人
 *
 */
public class CoOwnerAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CoOwner> lists;

	public CoOwnerAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public ArrayList<CoOwner> getList() {
		return lists;
	}

	public void setList(ArrayList<CoOwner> lists) {
		this.lists = lists;
	}

	/**
	 * New co-owners go to the top. Whenever OtherUtils.isListEmpty reports true a new list is
	 * created, so a list passed to setList may stop being the one that is edited; read it back
	 * with getList.
	 */
	public void add(CoOwner coOwner) {
		if (OtherUtils.isListEmpty(lists)) {
			lists = new ArrayList<CoOwner>();
		}
		lists.add(0, coOwner);
	}
	
	/**
	 * Only an empty list is guarded against; a position outside the list still throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position){
		if(!OtherUtils.isListEmpty(lists)){
			lists.remove(position);
		}
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(lists);
	}

	@Override
	public CoOwner getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_co_owner, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.idcard_tv = (TextView) convertView.findViewById(R.id.idcard_tv);
			holder.percent_tv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.line_bot = convertView.findViewById(R.id.line_bot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CoOwner member = getItem(position);
		if (member != null) {
			holder.name_tv.setText(member.name);
			holder.idcard_tv.setText(member.card_id);
			// property_percent is shown with a percent sign appended, so 50 becomes 50%.
			holder.percent_tv.setText(member.property_percent + "%");
			holder.phone_tv.setText(member.phone);
			if (position == getCount() - 1) {
				// Both branches set the divider because a recycled row keeps the visibility of the
				// row it last showed.
				holder.line_bot.setVisibility(View.VISIBLE);
			}else{
				holder.line_bot.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView name_tv, idcard_tv, percent_tv, phone_tv;
		View line_bot;
	}

}
