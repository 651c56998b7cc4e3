/*
 * Binds a list of FileList entries to rows of item_customer_file in one of two modes fixed at
 * construction. In LIST_SHOW mode a row reflects the file's value field; in any other mode it
 * reflects the file's need field. Callers hand over the data with setList and must then refresh
 * the list view themselves, because setList does not notify it.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.FileList;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CustomerFileAdapter extends BaseAdapter {
	private ArrayList<FileList> files;
	private Context mContext;
	/**
	 * Mode values for the constructor. getView only tests for LIST_SHOW, so LIST_ADD or any other
	 * int takes the need-field branch.
	 */
	public static final int  LIST_SHOW=0X001;
	public static final int LIST_ADD=0X002;
	private int type;
	public CustomerFileAdapter(Context mContext,int type) {
		this.type=type;
		this.mContext = mContext;
	}
	
	public void setList(ArrayList<FileList> files){
		this.files=files;
	}
	
	@Override
	public int getCount() {
		return OtherUtils.listSize(files);
	}

	@Override
	public FileList getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_customer_file, null);
			holder.nameTv=(TextView)convertView.findViewById(R.id.name_tv);
			holder.selectTv=(TextView)convertView.findViewById(R.id.select_tv);
			holder.lineV=convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		FileList file=getItem(position);
		if(file!=null){
			if(type==LIST_SHOW){
				holder.selectTv.setBackgroundResource(R.drawable.bg_switch_contact);
				// The match is exact and case-sensitive: only "yes" selects the switch and adds
				// the received suffix; every other value shows the not-received suffix.
				if(file.value.equals("yes")){
					holder.selectTv.setSelected(true);
					holder.nameTv.setText(file.name+"(已收)");
				}else{
					holder.selectTv.setSelected(false);
					holder.nameTv.setText(file.name+"(未收)");
				}
			}else{
				holder.selectTv.setBackgroundResource(R.drawable.bg_switch_on_and_off);
				if(file.need.equals("yes")){
					holder.selectTv.setSelected(true);
					holder.nameTv.setText(file.name);
				}else{
					holder.selectTv.setSelected(false);
					holder.nameTv.setText(file.name);
				}
			}
			// The divider is hidden under the last row only. It is set back to visible otherwise
			// because a recycled row may still be GONE.
			if(position==getCount()-1){
				holder.lineV.setVisibility(View.GONE);
			}else{
				holder.lineV.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView selectTv;
		TextView nameTv;
		View lineV;
	}

}
