/*
 * Lists repayment plan entries, each as a formatted date and a ￥-prefixed amount, with a bottom
 * line under the last row only. add and remove edit the held list in place, and getList returns
 * that same list.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.PaymentPlan;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 还款计划Adapter
 */
public class RepaymentPlanAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PaymentPlan> plans;

	public RepaymentPlanAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<PaymentPlan> plans) {
		this.plans = plans;
	}

	public ArrayList<PaymentPlan> getList() {
		return this.plans;
	}

	/**
	 * New plans go to the front. If the held list is null or empty, it is first replaced by a new
	 * list, so a caller still holding the old empty list does not see the addition.
	 */
	public void add(PaymentPlan plan) {
		if (OtherUtils.isListEmpty(plans))
			plans = new ArrayList<PaymentPlan>();
		plans.add(0, plan);
	}

	public void remove(int position) {
		// Does nothing when the list is empty; otherwise position must be in range.
		if (!OtherUtils.isListEmpty(plans))
			plans.remove(position);
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(plans);
	}

	@Override
	public PaymentPlan getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = View.inflate(mContext, R.layout.item_pay_plan, null);

			hoder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			hoder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			hoder.line_bot = convertView.findViewById(R.id.line_bot);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		PaymentPlan plan = getItem(position);
		if (plan != null) {
			// pay_time is scaled by 1000 in long arithmetic and formatted with a year-month-day
			// pattern.
			hoder.time_tv.setText(TimeUtil.getTimesIntToStr(plan.pay_time * 1000L, "yyyy年MM月dd日"));
			// The amount is stored as a string, so it is parsed to a long before intToMoneyFormat
			// formats it.
			hoder.amount_tv.setText("￥" + OtherUtils.intToMoneyFormat(OtherUtils.strToLong(plan.pay_amount)));
			// With 4 plans, only position 3 shows line_bot; every other row hides it, so recycled
			// rows are reset.
			if (position == getCount() - 1) {
				hoder.line_bot.setVisibility(View.VISIBLE);
			} else {
				hoder.line_bot.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHoder {
		TextView time_tv;
		TextView amount_tv;
		View line_bot;
	}
}
