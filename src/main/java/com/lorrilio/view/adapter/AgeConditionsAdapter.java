/*
 * Backs a list of age options with pictures, where each row's image comes from the sex given at
 * construction joined with that row's key. setList must supply the labels and their matching keys
 * before the list is shown. Clicked positions are recorded through setSelectPosition so that
 * getView can mark them as chosen.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄设置适配器
 *
 */
public class AgeConditionsAdapter extends BaseAdapter{
	
	/**
	 * Positions are only ever appended here, so one position can appear more than once;
	 * getSelectPosition hands out this same list, so any change a caller makes to it changes what
	 * getView highlights.
	 */
	private ArrayList<Integer> selectPosition=new ArrayList<Integer>();
	private Context mContext;
	private List<String> list;
	private ArrayList<String> keys;
	private String sex;
	
	public AgeConditionsAdapter(Context context,String sex) {
		this.mContext = context;
		this.sex=sex;
	}
	
	/**
	 * keys is read at the same index as list, so it must hold at least as many entries.
	 */
	public void setList(List<String> list,ArrayList<String> keys){
		this.list = list;
		this.keys=keys;
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(list);
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectPosition(int clickPosition){
		selectPosition.add(clickPosition);
	}
	public ArrayList<Integer> getSelectPosition(){
		return selectPosition;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_age_conditions_view, null);
			holder.value_iv=(ImageView) convertView.findViewById(R.id.value_iv);
			holder.value_tv=(TextView) convertView.findViewById(R.id.value_tv);
			holder.choose_img =(ImageView)convertView.findViewById(R.id.choose_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String age=keys.get(position);
		holder.value_iv.setImageResource(CustomerUtil.getAgeResId(sex+age));
		// Labels that already contain 以上 are shown unchanged; every other label gets 岁 appended.
		if(list.get(position).contains("以上")){
			holder.value_tv.setText(list.get(position));
		}else{
			holder.value_tv.setText(list.get(position)+"岁");
		}
		// Both branches set the background and the check mark because a recycled row may still
		// show the previous item's state.
		int index=selectPosition.indexOf(position);
		if(index>=0){
			holder.value_iv.setBackgroundResource(R.drawable.condition_age_value_bg_sel);
			holder.choose_img.setVisibility(View.VISIBLE);
		}else{
			holder.value_iv.setBackgroundResource(0);
			holder.choose_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	
	class ViewHolder{
		ImageView value_iv,choose_img;
		TextView value_tv;
	}

}
