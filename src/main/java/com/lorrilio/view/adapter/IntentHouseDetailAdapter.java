/*
 * Adapts IntentHouseGroup entries, each holding a lists collection of IntentHousCustomer, to a
 * two-level expandable list. Group rows show num with an icon that tracks the expanded state, and
 * child rows show user_name, the getSysVale texts for m_13 and addsource, and a divider. The class
 * also implements MyExpandableListView.ExpListHeaderAdapter, but its header methods return 0 or do
 * nothing, so the header state never changes. setList replaces the groups without notifying the
 * view.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.IntentHousCustomer;
import com.lorrilio.bean.IntentHouseGroup;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.MyExpandableListView;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class IntentHouseDetailAdapter extends BaseExpandableListAdapter implements MyExpandableListView.ExpListHeaderAdapter {
	private ArrayList<IntentHouseGroup> groups;
	private Context context;
	
	public void setList(ArrayList<IntentHouseGroup> groups){
		this.groups=groups;
	}
	
	public IntentHouseDetailAdapter(Context context) {
		this.context=context;
	}
	@Override
	public int getGroupCount() {
		return OtherUtils.listSize(groups);
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child count comes from its own lists field through OtherUtils.listSize.
		return OtherUtils.listSize(groups.get(groupPosition).lists);
	}


	@Override
	public IntentHouseGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}


	@Override
	public IntentHousCustomer getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).lists.get(childPosition);
	}


	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are all 0 and hasStableIds returns false, so the list view cannot
		// use ids to tell rows apart across data changes.
		return 0;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewGroupHolder holder=null;
		if(convertView==null){
			holder=new ViewGroupHolder();
			convertView=View.inflate(context, R.layout.item_intent_house_group, null);
			holder.intent_tv=(TextView)convertView.findViewById(R.id.intent_tv);
			holder.icon=(ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewGroupHolder)convertView.getTag();
		}
		IntentHouseGroup group=getGroup(groupPosition);
		if(group!=null){
			holder.intent_tv.setText(group.num);
			// Both branches set the icon because a recycled group view may come from a group in
			// the other state.
			if(isExpanded){
				holder.icon.setImageResource(R.drawable.icon_w_down);
			}else{
				holder.icon.setImageResource(R.drawable.icon_more);
			}
		}
		
		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder=null;
		if(convertView==null){
			holder=new ViewChildHolder();
			convertView=View.inflate(context, R.layout.item_intent_house_child, null);
			holder.name_tv=(TextView)convertView.findViewById(R.id.name_tv);
			holder.m_13_tv=(TextView)convertView.findViewById(R.id.m_13_tv);
			holder.detail_tv=(TextView)convertView.findViewById(R.id.detail_tv);
			holder.line_v=convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		}else{
			holder=(ViewChildHolder)convertView.getTag();
		}
		IntentHousCustomer customer=getChild(groupPosition, childPosition);
		if(customer!=null){
			holder.name_tv.setText(customer.user_name);
			String m_13=CustomerUtil.getSysVale(context, "m_13", customer.m_13);
			// When m_13 has no display text the label is made INVISIBLE rather than GONE, so the
			// detail text keeps its position in the row.
			if(TextUtils.isEmpty(m_13)){
				holder.m_13_tv.setVisibility(View.INVISIBLE); 
			}else{
				holder.m_13_tv.setVisibility(View.VISIBLE);
				holder.m_13_tv.setText(m_13);
			} 
			String addr=CustomerUtil.getSysVale(context, "addsource", customer.addsource);
			holder.detail_tv.setText(addr);
			// isLastChild comes from the list view for each group, so the divider is hidden under
			// the last child of every group, not just the last row overall.
			if(isLastChild){
				holder.line_v.setVisibility(View.GONE);
			}else{
				holder.line_v.setVisibility(View.VISIBLE);
			}
			
		}
		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks and selection.
		return true;
	}
	
	class ViewGroupHolder{
		TextView intent_tv;
		ImageView icon;
	}
	
	class ViewChildHolder{
		TextView name_tv,m_13_tv,detail_tv;
		View line_v;
	}


	/**
	 * Header state is always 0 and the configure and click-status methods are empty, which meets
	 * the ExpListHeaderAdapter contract without any pinned-header behaviour.
	 */
	@Override
	public int getExpListViewHeaderState(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public void configureExpListViewHeader(View header, int groupPosition, int childPosition, int alpha) {
		
	}


	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		
	}


	@Override
	public int getGroupClickStatus(int groupPosition) {
		return 0;
	}

}
