/*
 * Lists Comm records, each with a relative time, its text and a colored badge chosen by
 * comm_class. setList replaces the list, and getList returns the same instance.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.Comm;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class VisitAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Comm> comms;

	public VisitAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<Comm> comms) {
		this.comms = comms;
	}

	public ArrayList<Comm> getList() {
		return this.comms;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return OtherUtils.listSize(comms);
	}

	@Override
	public Comm getItem(int position) {
		return comms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_visit_rec_view, null);
			holder = new ViewHodler();
			holder.cus_note_item_time = (TextView) convertView.findViewById(R.id.cus_note_item_time);
			holder.item_note_type = (TextView) convertView.findViewById(R.id.item_note_type);
			holder.item_cus_note_msg = (TextView) convertView.findViewById(R.id.item_cus_note_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		// The record is used with no null check, so every entry must be non-null.
		Comm comm = comms.get(position);

		// start_time is a string, so it is parsed to a long before being scaled by 1000.
		holder.cus_note_item_time.setText(TimeUtil.getTimeState(OtherUtils.strToLong(comm.start_time) * 1000L));
		holder.item_cus_note_msg.setText(comm.context);

		// comm_class "1" and "2" each get their own label and oval background; any other value
		// gets the third label with bg_oval_dd5555. equals is called on comm_class, so it must be
		// non-null.
		if (comm.comm_class.equals("1")) {
			holder.item_note_type.setText("跟进");
			holder.item_note_type.setBackgroundResource(R.drawable.bg_oval_268c36);
		} else if (comm.comm_class.equals("2")) {
			holder.item_note_type.setText("到访");
			holder.item_note_type.setBackgroundResource(R.drawable.bg_oval_1e6eca);
		} else {
			holder.item_note_type.setText("其他");
			holder.item_note_type.setBackgroundResource(R.drawable.bg_oval_dd5555);
		}

		return convertView;
	}

	class ViewHodler {
		TextView cus_note_item_time;
		TextView item_note_type;
		TextView item_cus_note_msg;
	}

}
