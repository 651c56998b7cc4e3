/*
 * Shows contacts grouped under a letter key, with an optional check mark on each row. getView
 * places a section header on the first row of each key, found by getPositionForSection, and a
 * divider only between rows that share a key. Headers and dividers only come out right when equal
 * keys are adjacent in the list.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.ContactsInfo;
import com.lorrilio.view.DisplayImageOptionsCfg;
import com.lorrilio.view.display.CircleRoundedBitmapDisplayer;
import com.lorrilio.view.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 联系人列表
 *
 */
public class ContactsAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ContactsInfo> contacts;
	private boolean isSelect;//是否允许勾选
	
	public ContactsAdapter(Context mContext,boolean isSelect) {
		this.mContext=mContext;
		this.isSelect=isSelect;
	}
	
	public void setList(ArrayList<ContactsInfo> contacts){
		this.contacts=contacts;
	}

	public ArrayList<ContactsInfo> getList(){
		return contacts;
	}
	
	@Override
	public int getCount() {
		return OtherUtils.listSize(contacts);
	}

	@Override
	public ContactsInfo getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_contacts, null);
			holder.head_pic=(ImageView) convertView.findViewById(R.id.head_pic);
			holder.head=(TextView) convertView.findViewById(R.id.head);
			holder.select=(TextView) convertView.findViewById(R.id.select_iv);
			holder.name=(TextView) convertView.findViewById(R.id.name_tv);
			holder.phone=(TextView) convertView.findViewById(R.id.phone_tv);
			holder.line_v=convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ContactsInfo info=contacts.get(position);
		if(info!=null){
			if(isSelect){
				holder.select.setVisibility(View.VISIBLE);
				// The check state comes from each contact's own isSelect flag, so selecting a
				// contact means changing that flag and refreshing the adapter.
				holder.select.setSelected(info.isSelect);
			}else{
				holder.select.setVisibility(View.GONE);
			}
			
			if(TextUtils.isEmpty(info.name)){
				holder.name.setText(info.phone);
			}else{
				holder.name.setText(info.name);
			}
			
			if(!TextUtils.isEmpty(info.phone)){
				holder.phone.setText(info.phone);
			}else{
				holder.phone.setText("");
			}
			
			// An empty headpic sets the default icon directly, which also clears a picture left by
			// a recycled row; otherwise the loader gets the default icon and a
			// CircleRoundedBitmapDisplayer through the display options.
			if(TextUtils.isEmpty(info.headpic)){
				holder.head_pic.setImageResource(R.drawable.icon_contact_default);
			}else{
				ImageLoader.getInstance().displayImage(info.headpic, holder.head_pic, DisplayImageOptionsCfg.getInstance().getOptions(R.drawable.icon_contact_default, new CircleRoundedBitmapDisplayer(0)));
			}
			// The header appears only when this row is the first with its key;
			// getPositionForSection scans from the start, so each row costs a pass over the list.
			int selection=getPositionForSection(info.key);
			if(selection==position){
				holder.head.setText(info.key);
				holder.head.setVisibility(View.VISIBLE);
			}else{
				holder.head.setVisibility(View.GONE);
			}
			
			if(position==getCount()-1){
				holder.line_v.setVisibility(View.GONE);
			}else{
				// key must be non-null here; the divider shows only when the next row has the same
				// key, so it is hidden before each new section header.
				if(getItem(position+1).key.equals(info.key)){
					holder.line_v.setVisibility(View.VISIBLE);
				}else{
					holder.line_v.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * 获取该字母第一个值在列表中的位置
	 */
	public int getPositionForSection(String key) {
		// TextUtils.equals also matches two null keys; -1 means no contact has the key.
		for (int i = 0; i < getCount(); i++) {
			ContactsInfo info = getItem(i);
			if (TextUtils.equals(key, info.key)) {
				return i;
			}
		}
		return -1;
	}
	
	class ViewHolder{
		TextView head,select,name,phone;
		ImageView head_pic;
		View line_v;
	}

}
