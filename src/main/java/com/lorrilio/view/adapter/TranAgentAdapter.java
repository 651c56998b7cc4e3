/*
 * Shows a list of CirList records, each with a relative day label, an absolute timestamp and a
 * remark text after a fixed prefix. setList replaces the whole list.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.CirList;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class TranAgentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CirList> cir;

	public void setList(ArrayList<CirList> cir) {
		this.cir = cir;
	}

	public TranAgentAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows.
		return OtherUtils.listSize(cir);
	}

	@Override
	public Object getItem(int position) {

		return cir.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_tran_agent, null);
			holder = new ViewHodler();
			holder.visit_day_tv = (TextView) convertView.findViewById(R.id.visit_day_tv);
			holder.visit_time_tv = (TextView) convertView.findViewById(R.id.visit_time_tv);
			holder.visit_context_tv = (TextView) convertView.findViewById(R.id.visit_context_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		CirList info = cir.get(position);
		if (info != null) {
			// Both labels come from the same cir_time scaled by 1000 as a long. The pattern
			// "yyyy/M/d HH:mm" leaves single-digit months and days unpadded, while hours and
			// minutes keep two digits.
			holder.visit_day_tv.setText(TimeUtil.getTimeState(info.cir_time * 1000L));
			holder.visit_time_tv.setText(TimeUtil.getTimesIntToStr(info.cir_time * 1000L, "yyyy/M/d HH:mm"));
			// Java string concatenation turns a null context into the text "null" after the
			// prefix.
			holder.visit_context_tv.setText("备注 :" + info.context);
		}

		return convertView;
	}

	class ViewHodler {
		TextView visit_day_tv;
		TextView visit_time_tv;
		TextView visit_context_tv;
	}

}
