/*
 * Shows the customer tab. A header offers search, filter, add and group-message shortcuts, and
 * below it is a list of customer groups fetched for the current project. The group list is
 * requested again each time the fragment resumes. Tapping a group wraps its type in a
 * MultiCustomer and opens either the customer file list or a single-customer list.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CustomerGroup;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户标签页：搜索、筛选、添加、群发短信，以及客户分组（CUS_CLASS）
 */
public class CustomerFrg extends BaseFrg implements AdapterView.OnItemClickListener {

	private CustomerAdapter mAdapter;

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
		initTitleBar(getString(R.string.customers_tab));
		ListView listLv = (ListView) findViewById(R.id.list_lv);
		View header = View.inflate(mContext, R.layout.customer_list_header, null);
		header.findViewById(R.id.search_layout).setOnClickListener(this);
		header.findViewById(R.id.filter_tv).setOnClickListener(this);
		header.findViewById(R.id.add_tv).setOnClickListener(this);
		header.findViewById(R.id.send_msg_tv).setOnClickListener(this);
		// Adding the header shifts ListView positions one ahead of the adapter items, and
		// onItemClick undoes that shift.
		listLv.addHeaderView(header);
		mAdapter = new CustomerAdapter(mContext);
		listLv.setAdapter(mAdapter);
		listLv.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The groups are requested on every resume rather than only in initView, so returning from
		// a screen opened here reloads them.
		requestGroups();
	}

	private void requestGroups() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pro_code", App.getInstance().getProCode());
		new NetDataTask(mContext, false, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.CUS_CLASS, params),
				new Command() {

					@Override
					public void requestCallback(NetData netData, Exception e) {
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else if (netData.headInfo.isFailed()) {
							ExceptionHandler.toastException(mContext, netData.headInfo.msg);
						} else {
							// The reply replaces the adapter's whole list, then the list view is
							// told to redraw.
							mAdapter.setList(((CustomerGroup) netData.getExtraObject()).info);
							mAdapter.notifyDataSetChanged();
						}
					}
				}).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header.
		if (position < 1) {
			return;
		}
		// ListView position 3 is adapter item 2, because position 0 is the header.
		CustomerGroup.Group group = mAdapter.getItem(position - 1);
		MultiCustomer bean = new MultiCustomer();
		bean.op = group.type;
		// Type "18" opens the file list. Type "17" opens the single-customer list in ATTENTION
		// mode, and every other type opens it in CUS_GROUP mode. The type travels as op in each
		// case.
		if ("18".equals(group.type)) {
			FragmentSingleAct.LaunchAct(mContext, CustomerFileListFrg.class, CustomerFileListFrg.buildBundle(bean));
		} else {
			int type = "17".equals(group.type) ? SingleCustomerFrg.ATTENTION : SingleCustomerFrg.CUS_GROUP;
			FragmentSingleAct.LaunchAct(mContext, SingleCustomerFrg.class, SingleCustomerFrg.buildBundle(bean, type));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_layout) {
			FragmentSingleAct.LaunchAct(mContext, SearchCustomerFrg.class);
		} else if (id == R.id.filter_tv) {
			FragmentSingleAct.LaunchAct(mContext, ConditionsFilterFrg.class);
		} else if (id == R.id.add_tv) {
			FragmentSingleAct.LaunchAct(mContext, AddCustomerFrg.class);
		} else if (id == R.id.send_msg_tv) {
			// An empty list opens the message screen with no recipients preselected.
			FragmentSingleAct.LaunchAct(mContext, SendMsgToCustomerFrg.class,
					SendMsgToCustomerFrg.buildBundle(new ArrayList<CustomerInfo>()));
		}
		super.onClick(v);
	}
}
