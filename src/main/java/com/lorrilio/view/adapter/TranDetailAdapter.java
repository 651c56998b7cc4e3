/*
 * Lists TranInfo transaction rows in one of two modes, chosen by the type passed to the
 * constructor. Type 1 shows name, time and a check state taken from info.type. Any other type
 * shows user_name, uptime and a label looked up from tran_type. Both modes share the house name,
 * two ￥ amounts and a bar shown under the last row only. addList and clear edit the held list in
 * place.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.TranInfo;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class TranDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TranInfo> details;
	/**
	 * Fixed at construction; only the value 1 selects the first mode.
	 */
	private int type;

	public TranDetailAdapter(int type, Context mContext) {
		this.type = type;
		this.mContext = mContext;
	}

	public void setList(ArrayList<TranInfo> details) {
		this.details = details;
	}

	public void addList(ArrayList<TranInfo> temps) {
		// A null or empty list is replaced before appending, so the items never go into an empty
		// list the caller passed to setList.
		if (OtherUtils.isListEmpty(details))
			details = new ArrayList<TranInfo>();

		details.addAll(temps);
	}

	public void clear() {
		// Ensures the list is non-null, so after clear getCount is 0 and addList can append.
		if (OtherUtils.isListEmpty(details))
			details = new ArrayList<TranInfo>();

		details.clear();
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(details);
	}

	@Override
	public TranInfo getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_tran_detail_view, null);
			holder.tran_state_tv = (TextView) convertView.findViewById(R.id.tran_state_tv);
			holder.customer_tv = (TextView) convertView.findViewById(R.id.customer_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
			holder.house_tv = (TextView) convertView.findViewById(R.id.house_tv);
			holder.sales_tv = (TextView) convertView.findViewById(R.id.sales_tv);
			holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.bar_layout = convertView.findViewById(R.id.bar_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TranInfo info = getItem(position);
		if (info != null) {

			if (type == 1) {
				holder.customer_tv.setText(info.name);
				holder.time_tv.setText(TimeUtil.getTimesIntToStr(info.time * 1000L, "yyyy/MM/dd HH:mm"));
				// getCheckState turns info.type into this mode's state label.
				holder.tran_state_tv.setText(CustomerUtil.getCheckState(info.type));
			} else {

				// The label comes from a lookup of tran_type and is cleared when the lookup is
				// empty, so a recycled row keeps no earlier state.
				String tran_type = CustomerUtil.getSysVale(mContext, "tran_type", info.tran_type);
				if (!TextUtils.isEmpty(tran_type))
					holder.tran_state_tv.setText(tran_type);
				else
					holder.tran_state_tv.setText("");

				holder.customer_tv.setText(info.user_name);
				holder.time_tv.setText(TimeUtil.getTimesIntToStr(info.uptime * 1000L, "yyyy/MM/dd HH:mm"));
			}

			// Both amounts pass through a (long) cast before intToMoneyFormat; sales_tv gets
			// amount and price_tv gets ht_amount.
			holder.sales_tv.setText("￥" + OtherUtils.intToMoneyFormat((long) info.amount));
			holder.house_tv.setText(info.house_fullname);
			holder.price_tv.setText("￥" + OtherUtils.intToMoneyFormat((long) info.ht_amount));

			// With 3 rows, only position 2 shows bar_layout; the others hide it, so recycled rows
			// are reset.
			if (position == getCount() - 1) {
				holder.bar_layout.setVisibility(View.VISIBLE);
			} else {
				holder.bar_layout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView tran_state_tv;
		TextView customer_tv;
		TextView time_tv;
		TextView detail_tv;
		TextView house_tv;
		TextView sales_tv;
		TextView price_tv;
		View bar_layout;
	}

}
