/*
 * Shows an ordered list of IntentHouseList entries, each with a 1-based number and house_name.
 * setDrag switches an edit mode in which rows show delete and drag icons. A delete click only
 * reports the house to OnImageClickListener.onDelete; the caller removes it with remove and uses
 * the insert overloads to reorder or add entries. None of these mutators refresh the view, so
 * callers must call notifyDataSetChanged.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.IntentHouseList;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class IntentHouseListAdapter extends BaseAdapter {
	private ArrayList<IntentHouseList> lists;
	private Context mContext;
	/**
	 * Used only to decide whether the last row keeps its divider.
	 */
	private int maxCount;
	private boolean isDrag;
	private OnImageClickListener onImageClickListener;
	public IntentHouseListAdapter(Context context,int maxCount,OnImageClickListener onImageClickListener) {
		this.maxCount=maxCount;
		this.mContext=context;
		this.onImageClickListener=onImageClickListener;
	}

	public void setList(ArrayList<IntentHouseList> lists) {
		this.lists = lists;
	}
	
	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}
	
	/**
	 * Removes by equals and does nothing when the list is empty.
	 */
	public void remove(IntentHouseList house){
		if(!OtherUtils.isListEmpty(lists)){
			lists.remove(house);
		}
	}

	/**
	 * position must lie between 0 and the current size, as ArrayList.add requires. An empty list
	 * is replaced with a new one first, so a 0 position always works on it.
	 */
	public void insert( IntentHouseList house,int position){
		if(OtherUtils.isListEmpty(lists)){
			lists=new ArrayList<IntentHouseList>();
		}
		lists.add(position,house);
	}
	
	public void insert( ArrayList<IntentHouseList> temps){
		if(OtherUtils.isListEmpty(lists)){
			lists=new ArrayList<IntentHouseList>();
		}
		lists.addAll(temps);
	}
	
	@Override
	public int getCount() {
		return OtherUtils.listSize(lists);
	}

	@Override
	public IntentHouseList getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.item_intent_house_list, null);
			holder.icon_delete=(ImageView)convertView.findViewById(R.id.icon_delete);
			holder.code_tv=(TextView)convertView.findViewById(R.id.intent_tv);
			holder.house_tv=(TextView)convertView.findViewById(R.id.house_tv);
			holder.icon_drag=(ImageView)convertView.findViewById(R.id.icon_drag);
			holder.line_v=convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntentHouseList house=lists.get(position);
		if(house!=null){
			// The number shown comes from the row position, not from the house, so after a reorder
			// the numbers follow the new order.
			holder.code_tv.setText(String.valueOf(position+1));
			holder.house_tv.setText(house.house_name);
			if(isDrag){
				holder.icon_delete.setVisibility(View.VISIBLE);
				holder.icon_drag.setVisibility(View.VISIBLE);
				holder.icon_delete.setTag(house);
				holder.icon_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						IntentHouseList house=(IntentHouseList)v.getTag();
						if(house!=null){
							if(onImageClickListener!=null){
								onImageClickListener.onDelete(v,house);
							}
						}
						
					}
				});
			}else{
				holder.icon_delete.setVisibility(View.GONE);
				holder.icon_drag.setVisibility(View.GONE);
				// The listener is cleared so a recycled row leaving edit mode cannot still fire
				// onDelete for an earlier house.
				holder.icon_delete.setOnClickListener(null);
			}
			
			// The last row keeps its divider unless the list has reached maxCount. For example,
			// with maxCount 5, three houses keep the divider under row 3, while five houses hide
			// it under row 5.
			if(position==getCount()-1){
				if(getCount()==maxCount){
					holder.line_v.setVisibility(View.GONE);
				}else{
					holder.line_v.setVisibility(View.VISIBLE);
				}
			}else{
				holder.line_v.setVisibility(View.VISIBLE);
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Receives the tapped delete icon and its house. Removing the house from the list is left to
	 * the implementer.
	 */
	public interface  OnImageClickListener{
		public void onDelete(View v,IntentHouseList house);
	}

	class ViewHolder {
		TextView code_tv,house_tv;
		ImageView icon_delete,icon_drag;
		View line_v;
	}
}
