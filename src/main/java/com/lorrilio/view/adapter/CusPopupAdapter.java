/*
 * Fills a popup list with ConditionsResult entries. Each row shows the entry's value, and the
 * entry whose key matches the selection key gets a check image and a selected background. The list
 * and the selection key are set separately, and each getView reads both.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CusPopupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ConditionsResult> results;
	/**
	 * Key of the chosen entry; it is compared with each row's key, not with a position.
	 */
	private String select;

	public CusPopupAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<ConditionsResult> results) {
		this.results = results;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		// listSize lets a list that was never set count as zero rows.
		return OtherUtils.listSize(results);
	}

	@Override
	public ConditionsResult getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_popup_view, null);
			holder.choose_img = (ImageView) convertView.findViewById(R.id.choose_img);
			holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConditionsResult result = getItem(position);
		if (result != null) {
			holder.value_tv.setText(result.value);

			// TextUtils.equals treats two nulls as equal, so with no selection set, an entry whose
			// key is null is still marked. Both branches set the visibility and the background, so
			// a recycled row never keeps the previous row's mark.
			if (TextUtils.equals(select, result.key)) {
				holder.choose_img.setVisibility(View.VISIBLE);
				holder.value_tv.setBackgroundResource(R.drawable.condition_value_bg_sel);
			} else {
				holder.choose_img.setVisibility(View.GONE);
				holder.value_tv.setBackgroundResource(R.drawable.condition_value_bg_def);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView choose_img;
		TextView value_tv;
	}
}
