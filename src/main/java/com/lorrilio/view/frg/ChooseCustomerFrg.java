/*
 * Lets the user pick customers from a paged server list and returns them to the calling activity
 * under chooseCustomers. The mode comes from the arguments: 2 shows checkboxes and a confirm
 * button, and any other value returns the tapped row at once. requestData records the page offset
 * and sends the request. requestCallback reads that offset back to decide whether to replace or
 * append, and keeps customers and the adapter rows in the same order so one list position indexes
 * both.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择客户：1单选，点一位即返回；2多选，点"确定"返回。结果为"chooseCustomers"
 */
public class ChooseCustomerFrg extends BaseFrg implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, Command {

	/**
	 * Page size sent as count. A reply holding at least this many rows keeps loading the next page
	 * enabled.
	 */
	private static final int COUNT = 20;
	private int mode;
	private PullToRefreshView pull_to_refresh;
	private ListView list_lv;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<CustomerInfo> customers = new ArrayList<CustomerInfo>();
	/**
	 * Offset of the most recent request, read back when its reply arrives to choose between
	 * replacing and appending.
	 */
	private int start;

	public static Bundle buildBundle(int mode) {
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_choose_customer;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Missing arguments or a missing key fall back to single-choice mode 1.
		mode = getArguments() == null ? 1 : getArguments().getInt("mode", 1);
		if (mode == 2) {
			initTitleBar(true, "选择客户", "确定");
		} else {
			initTitleBar(true, "选择客户");
		}
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.setOnFooterRefreshListener(this);
		list_lv = (ListView) findViewById(R.id.list_lv);
		mAdapter = new ArrayAdapter<String>(mContext, mode == 2 ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1);
		list_lv.setChoiceMode(mode == 2 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		list_lv.setAdapter(mAdapter);
		list_lv.setOnItemClickListener(this);
		requestData(0);
	}

	private void requestData(int start) {
		this.start = start;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pro_code", App.getInstance().getProCode());
		params.put("sales_phone", App.getInstance().getAccount().phone);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(COUNT));
		new NetDataTask(mContext, start == 0, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.CUS_LIST,
				params), this).execute();
	}

	@Override
	public void requestCallback(NetData netData, Exception e) {
		// Both refresh indicators are stopped on every reply, success or failure, because either
		// the header or the footer may have started the request.
		pull_to_refresh.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
		pull_to_refresh.onFooterRefreshComplete();
		if (e != null) {
			ExceptionHandler.toastException(mContext, e);
		} else if (netData.headInfo.isFailed()) {
			ExceptionHandler.toastException(mContext, netData.headInfo.msg);
		} else {
			ArrayList<CustomerInfo> list = ((CustomerResult) netData.getExtraObject()).info;
			// A first page clears the data, the rows and the checked states, so old checks don't
			// land on the new customers at the same positions.
			if (start == 0) {
				customers.clear();
				mAdapter.clear();
				list_lv.clearChoices();
			}
			if (list != null) {
				customers.addAll(list);
				for (CustomerInfo info : list) {
					mAdapter.add(info.name + "  " + info.phone);
				}
			}
			// More pages are offered only when this page was full: 20 rows enable the footer, 19
			// rows disable it.
			pull_to_refresh.setRefreshFooterState(OtherUtils.listSize(list) >= COUNT);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestData(0);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next offset is the count already loaded, for example 40 after two full pages.
		requestData(customers.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multiple mode a tap only toggles a check; the checks are read when the confirm button
		// is pressed.
		if (mode != 2) {
			ArrayList<CustomerInfo> chosen = new ArrayList<CustomerInfo>();
			chosen.add(customers.get(position));
			finishWith(chosen);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_tv) {
			ArrayList<CustomerInfo> chosen = new ArrayList<CustomerInfo>();
			for (int i = 0; i < customers.size(); i++) {
				// Checked positions match customers indices because rows were added in the same
				// order. isSelect is rewritten on every customer, selected or not.
				customers.get(i).isSelect = list_lv.isItemChecked(i);
				if (customers.get(i).isSelect) {
					chosen.add(customers.get(i));
				}
			}
			if (chosen.isEmpty()) {
				ExceptionHandler.toastException(mContext, "请选择客户");
				return;
			}
			finishWith(chosen);
		}
		super.onClick(v);
	}

	/**
	 * The picked customers travel as a Serializable list extra, and the host activity finishes
	 * right after RESULT_OK is set.
	 */
	private void finishWith(ArrayList<CustomerInfo> chosen) {
		Intent data = new Intent();
		data.putExtra("chooseCustomers", chosen);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
