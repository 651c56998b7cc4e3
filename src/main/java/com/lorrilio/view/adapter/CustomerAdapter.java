/*
 * Lists customer groups with an icon, a name, a count and a badge for unseen groups. The icon is
 * chosen by the first of several substrings found in the group name, falling back to the 未到访 icon.
 * The last row shows line_v_all instead of line_v.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.CustomerGroup.Group;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 客户分组适配器
 *
 */
public class CustomerAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<Group> groups;
	
	public CustomerAdapter(Context mContext) {
		this.mContext=mContext;
	}

	public void setList(ArrayList<Group> groups){
		this.groups=groups;
	}
	
	@Override
	public int getCount() {
		return OtherUtils.listSize(groups);
	}
	
	@Override
	public Group getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_customer, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.item_icon_iv);
			holder.new_iv=(ImageView) convertView.findViewById(R.id.new_iv);
			holder.name=(TextView) convertView.findViewById(R.id.item_name_tv);
			holder.value=(TextView) convertView.findViewById(R.id.item_value_tv);
			holder.line_v=convertView.findViewById(R.id.line_v);
			holder.line_v_all=convertView.findViewById(R.id.line_v_all);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Group group=getItem(position);
		if(group!=null){
			// The checks run in this order and the first substring found wins, so a name
			// containing both 意向 and 签约 gets the 意向 icon, and a name matching none gets the 未到访
			// icon.
			if(group.name.contains("未到访")){
				holder.icon.setImageResource(R.drawable.icon_weidaofang);
			}else if(group.name.contains("意向")){
				holder.icon.setImageResource(R.drawable.icon_yixiang);
			}else if(group.name.contains("认筹")){
				holder.icon.setImageResource(R.drawable.icon_renchou);
			}else if(group.name.contains("认购")){
				holder.icon.setImageResource(R.drawable.icon_rengou);
			}else if(group.name.contains("签约")){
				holder.icon.setImageResource(R.drawable.icon_qianyue);
			}else if(group.name.contains("回款")){
				holder.icon.setImageResource(R.drawable.icon_huikuan);
			}else if(group.name.contains("无效")){
				holder.icon.setImageResource(R.drawable.icon_wuxiao);
			}else{
				holder.icon.setImageResource(R.drawable.icon_weidaofang);
			}
			holder.name.setText(group.name);
			// A see_flag of "0" shows the new badge and any other value hides it; a null see_flag
			// throws NullPointerException here.
			if(group.see_flag.equals("0")){
				holder.new_iv.setVisibility(View.VISIBLE);
			}else{
				holder.new_iv.setVisibility(View.GONE);
			}
			holder.value.setText(group.cnt);
			// Both dividers are set on every row because recycled views keep the previous row's
			// visibility.
			if(position==getCount()-1){
				holder.line_v.setVisibility(View.GONE);
				holder.line_v_all.setVisibility(View.VISIBLE);
			}else{
				holder.line_v.setVisibility(View.VISIBLE);
				holder.line_v_all.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	
	/**
	 * Caches the looked-up views per inflated row through setTag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		ImageView icon,new_iv;
		TextView name,value;
		View line_v,line_v_all;
	}
	

}
