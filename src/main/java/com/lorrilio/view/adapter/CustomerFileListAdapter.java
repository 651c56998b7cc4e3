/*
 * Shows customers in item_remind_customer_list rows with name, state, sex, house and budget texts,
 * plus a bar whose width comes from zl_per. Two row icons forward clicks to callbacks given at
 * construction: the attention icon calls CustomerFileSetCallCack.fileSetCallBack with the position
 * and customer, and the phone icon calls CallPhoneBack.callPhone. Call setMaxWidth before rows are
 * drawn, since bar widths scale from it. setList replaces the data and addList appends to it,
 * neither refreshing the view, while upDateItemView swaps one entry and refreshes.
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
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.imp.CustomerFileSetCallCack;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CustomerFileListAdapter extends BaseAdapter {
	private ArrayList<CustomerInfo> customers;
	private Context mContext;
	private CustomerFileSetCallCack customerCallBack;
	private CallPhoneBack phoneCallBack;
	/**
	 * Pixel width of a full bar. It stays 0 until setMaxWidth is called, so every bar is 0 wide
	 * before then.
	 */
	private int maxWidth;

	public CustomerFileListAdapter(Context mContext,CallPhoneBack phoneBack,CustomerFileSetCallCack customerCallBack) {
		this.mContext=mContext;
		this.phoneCallBack=phoneBack;
		this.customerCallBack=customerCallBack;
	}

	public void setList(ArrayList<CustomerInfo> customers) {
		this.customers = customers;
	}

	/**
	 * Creates the list on first use and then appends, which suits loading further pages. Callers
	 * must call notifyDataSetChanged afterwards.
	 */
	public void addList(ArrayList<CustomerInfo> templist) {
		if (customers == null) {
			customers = new ArrayList<CustomerInfo>();
		}
		customers.addAll(templist);
	}
	
	/**
	 * 设置文件进度条宽度
	 * @param maxWidth
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_remind_customer_list, null);
			holder.headIv=(ImageView)convertView.findViewById(R.id.head_iv);
			holder.nameTv=(TextView)convertView.findViewById(R.id.name_tv);
			holder.fileSetIv=(ImageView)convertView.findViewById(R.id.attention_iv);
			holder.phoneIv=(ImageView)convertView.findViewById(R.id.phone_iv);
			holder.sexTv=(TextView)convertView.findViewById(R.id.sex_tv);
			holder.houseStrTv=(TextView)convertView.findViewById(R.id.house_str_tv);
			holder.resistanceTv=(TextView)convertView.findViewById(R.id.resistance_tv);
			holder.visitNameTv=(TextView)convertView.findViewById(R.id.visit_name_tv);
			holder.impressionTv=(TextView)convertView.findViewById(R.id.impression_tv);
			holder.fileRateTv=(TextView)convertView.findViewById(R.id.file_rate_tv);
			holder.rateTv=(TextView)convertView.findViewById(R.id.rate_tv);
			holder.lineV=convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, including for recycled rows, so each field below is set in
		// every branch to clear values left over from an earlier customer.
		notifyItemView(holder,position);
		return convertView;
	}
	
	
	private void notifyItemView(ViewHolder holder,final int position) {
		CustomerInfo customer=getItem(position);
		if(TextUtils.isEmpty(customer.headpic)){
			holder.headIv.setImageResource(R.drawable.icon_contact_default);
		}else{
			holder.headIv.setImageResource(R.drawable.icon_contact_default);
		}
		holder.nameTv.setText(customer.name);
		holder.visitNameTv.setText(customer.user_state);
		
		// The listener reads the customer back from the view's tag. The position is captured from
		// this binding, and because the listener is replaced on each bind it always matches the
		// row currently shown.
		holder.fileSetIv.setTag(customer);
		holder.fileSetIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerInfo c=(CustomerInfo)v.getTag();
				if(customerCallBack!=null&&c!=null){
					customerCallBack.fileSetCallBack(position,c);
				}
			}
		});
		
		// An empty phone makes the icon INVISIBLE rather than GONE, so the row layout keeps its
		// space. The click listener is only attached when there is a number.
		if(TextUtils.isEmpty(customer.phone)){
			holder.phoneIv.setVisibility(View.INVISIBLE);
		}else{
			holder.phoneIv.setVisibility(View.VISIBLE);
			holder.phoneIv.setTag(customer);
			holder.phoneIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CustomerInfo customer=(CustomerInfo)v.getTag();
					if(phoneCallBack!=null&&customer!=null){
						phoneCallBack.callPhone(customer);
					}
				}
			});
			
		}
		
		
		// The sex label is removed with GONE when getSysVale returns nothing for "sex", so no
		// empty tag is shown.
		String sex=CustomerUtil.getSysVale(mContext, "sex", customer.sex);
		holder.sexTv.setText(sex);
		if(TextUtils.isEmpty(sex)){
			holder.sexTv.setVisibility(View.GONE);
		}else{
			holder.sexTv.setVisibility(View.VISIBLE);
		}
		// House and budget texts fall back to placeholder strings when getSysVale returns empty;
		// otherwise the value is formatted into the matching string resource.
		String houseStr=CustomerUtil.getSysVale(mContext, "m_9", customer.m_9);
		if(TextUtils.isEmpty(houseStr)){
			holder.houseStrTv.setText(mContext.getResources().getString(R.string.house_str_null));
		}else{
			holder.houseStrTv.setText(mContext.getResources().getString(R.string.house_str, houseStr));
		}
		String budget=CustomerUtil.getSysVale(mContext, "m_11", customer.m_11);
		if(TextUtils.isEmpty(budget)){
			holder.resistanceTv.setText(mContext.getResources().getString(R.string.budget_null));
		}else{
			holder.resistanceTv.setText(mContext.getResources().getString(R.string.budget, budget));
		}
		
		// zl_per is clamped to 0..100 before scaling. For example, "45" with maxWidth 300 gives a
		// 135 px bar, "150" clamps to 100 and gives 300 px, and 0 hides the bar.
		double percent=OtherUtils.strTodouble(customer.zl_per);
		if(percent<0)
			percent=0;
		if(percent>100)
			percent=100;
		if(percent==0){
			holder.fileRateTv.setVisibility(View.GONE);
		}else{
			holder.fileRateTv.setVisibility(View.VISIBLE);
			int barWidth=(int)((percent/100.0)*maxWidth);
			holder.fileRateTv.setWidth(barWidth);
		}
		
		// The percentage label uses the raw zl_per string, not the clamped value, so "150" shows
		// "150%" while its bar is capped at full width.
		if(TextUtils.isEmpty(customer.zl_per)){
			holder.rateTv.setText("0%");
		}else{
			holder.rateTv.setText(customer.zl_per+"%");
		}
		
		if(position==getCount()-1){
			holder.lineV.setVisibility(View.GONE);
		}else{
			holder.lineV.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * position must be a valid index into the current list. The entry is replaced in place and the
	 * whole list is redrawn.
	 */
	public void upDateItemView(int position,CustomerInfo customer){
		customers.set(position, customer);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		ImageView fileSetIv,phoneIv;
		TextView sexTv,houseStrTv,resistanceTv,visitNameTv,impressionTv,fileRateTv,rateTv;
		View lineV;
	}

}
