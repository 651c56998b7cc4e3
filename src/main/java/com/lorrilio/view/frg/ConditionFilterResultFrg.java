/*
 * Shows the customer list produced by the advanced filter screen and opens CustomerDetailFrg for
 * the tapped customer by its id. The list comes only from the "customer" argument, and a null or
 * empty list shows the no-content placeholder instead.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class ConditionFilterResultFrg extends BaseFrg implements OnItemClickListener{
	private ListView list_lv;
	private CustomerListAdapter mAdapter;
	/**
	 * The "customer" key must match the one initView reads back.
	 */
	public static Bundle buildBundle(ArrayList<CustomerInfo> customer) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer", customer);
		return bundle;
	}
	@Override
	protected int contentView() {
		return R.layout.frg_list;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Without arguments, neither the title bar nor the list is set up.
		if(getArguments()!=null){
			initTitleBar(true, "筛选结果");
			ArrayList<CustomerInfo> infos = (ArrayList<CustomerInfo>) getArguments().getSerializable("customer");
			list_lv = (ListView) findViewById(R.id.list_lv);
			list_lv.setOnItemClickListener(this);
			
			mAdapter = new CustomerListAdapter(mContext);
			list_lv.setAdapter(mAdapter);
			if(OtherUtils.isListEmpty(infos)){
				findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
			}else{
				mAdapter.setList(infos);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight to the adapter row because no header views are added to this
		// list.
		CustomerInfo customer = mAdapter.getItem(position);
		FragmentSingleAct.LaunchAct(
				mContext,
				CustomerDetailFrg.class,
				CustomerDetailFrg.buildBundle(customer.id));
	}
}
