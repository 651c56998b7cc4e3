/*
 * Backs the customer list. Each row shows a default avatar, the name, the phone and the state
 * text, plus optional follow and call icons. Which icons appear depends on the callbacks given to
 * the constructor. The data is replaced with setList and extended with addList, which both leave
 * the refresh to the caller. upDateItemView and removeItemView edit one entry in place and refresh
 * themselves.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.imp.AttentionCustomerCallBack;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 客户列表，行里可拨打电话、关注/取消关注
 */
public class CustomerListAdapter extends BaseAdapter {
	private ArrayList<CustomerInfo> customers;
	private Context mContext;
	private CallPhoneBack phoneCallBack;
	private AttentionCustomerCallBack attentionCallBack;

	public CustomerListAdapter(Context mContext) {
		this(mContext, null, null);
	}

	public CustomerListAdapter(Context mContext, CallPhoneBack phoneBack) {
		this(mContext, phoneBack, null);
	}

	/**
	 * Either callback may be null; getView checks each one per row to decide whether its icon is
	 * shown.
	 */
	public CustomerListAdapter(Context mContext, CallPhoneBack phoneBack, AttentionCustomerCallBack attentionCallBack) {
		this.mContext = mContext;
		this.phoneCallBack = phoneBack;
		this.attentionCallBack = attentionCallBack;
	}

	public void setList(ArrayList<CustomerInfo> customers) {
		// The caller's list is kept as is, so later addList, upDateItemView and removeItemView
		// calls change that same list object.
		this.customers = customers;
	}

	/**
	 * Creates the list on first use, so a page can be appended before any setList; templist must
	 * not be null, since ArrayList.addAll throws on null.
	 */
	public void addList(ArrayList<CustomerInfo> templist) {
		if (customers == null) {
			customers = new ArrayList<CustomerInfo>();
		}
		customers.addAll(templist);
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(customers);
	}

	@Override
	public CustomerInfo getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_customer_list, null);
			holder.headIv = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.visitNameTv = (TextView) convertView.findViewById(R.id.visit_name_tv);
			holder.attentionIv = (ImageView) convertView.findViewById(R.id.attention_iv);
			holder.phoneIv = (ImageView) convertView.findViewById(R.id.phone_iv);
			holder.lineV = convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerInfo customer = getItem(position);
		holder.headIv.setImageResource(R.drawable.icon_contact_default);
		holder.nameTv.setText(customer.name);
		holder.phoneTv.setText(customer.phone);
		holder.visitNameTv.setText(customer.user_state);

		// Visibility, image and listener are set in both branches because a recycled row may carry
		// state from another customer.
		if (attentionCallBack == null) {
			holder.attentionIv.setVisibility(View.GONE);
		} else {
			holder.attentionIv.setVisibility(View.VISIBLE);
			// Only is_love equal to "1" shows the followed icon; any other value, including null,
			// shows the unfollowed one.
			holder.attentionIv.setImageResource("1".equals(customer.is_love) ? R.drawable.icon_attention_on
					: R.drawable.icon_attention_off);
			holder.attentionIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures this row's position and passes it with the clicked
					// view, so the callback can locate the entry, for example to replace it
					// through upDateItemView.
					attentionCallBack.attentionCustomer(position, v);
				}
			});
		}

		// INVISIBLE rather than GONE keeps the icon's space, so rows with and without a phone line
		// up the same way.
		if (phoneCallBack == null || TextUtils.isEmpty(customer.phone)) {
			holder.phoneIv.setVisibility(View.INVISIBLE);
		} else {
			holder.phoneIv.setVisibility(View.VISIBLE);
			// The customer is stored on the icon's tag and read back at click time, so the
			// callback receives the customer from this row's latest bind.
			holder.phoneIv.setTag(customer);
			holder.phoneIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneCallBack.callPhone((CustomerInfo) v.getTag());
				}
			});
		}

		// Only the last row hides its divider; with 5 customers, position 4 hides it and positions
		// 0 to 3 show it.
		holder.lineV.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public void upDateItemView(int position, CustomerInfo customer) {
		// position must be within the list; the entry is replaced in place and the list redrawn.
		customers.set(position, customer);
		notifyDataSetChanged();
	}

	public void removeItemView(int position) {
		// Removing shifts later positions down by one; the refresh rebinds rows so their captured
		// positions match again.
		customers.remove(position);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView headIv, attentionIv, phoneIv;
		TextView nameTv, phoneTv, visitNameTv;
		View lineV;
	}

}
