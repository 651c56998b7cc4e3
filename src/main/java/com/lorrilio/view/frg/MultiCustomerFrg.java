/*
 * One tab of MultiCustomerAct that lists customers for the "op" argument, using the tag and date
 * range copied from the host activity's bean. Data comes from CUS_LIST one page at a time. start
 * is the shared offset: a header pull resets it to 0 and replaces the list, and a footer pull sets
 * it to the current item count and appends. Tapping a row opens CustomerDetailFrg, and the adapter
 * calls callPhone to dial. initView needs a MultiCustomerAct host and arguments made by
 * buildBundle.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.act.MultiCustomerAct;
import com.lorrilio.view.adapter.CustomerListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

/**
 * MultiCustomerAct的一个标签页：按op分页列出客户
 */
public class MultiCustomerFrg extends BaseFrg implements CallPhoneBack, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private CustomerListAdapter mAdapter;
	private PullToRefreshView pull_to_refresh;
	/**
	 * A copy for this tab, so writing op, start and count here leaves the activity's bean and the
	 * other tabs alone.
	 */
	private MultiCustomer bean;
	/**
	 * Offset of the next request; 0 means the result replaces the list instead of extending it.
	 */
	private int start = 0;
	/**
	 * Page size, which is also the threshold for keeping footer loading on.
	 */
	private int count = 20;

	public static Bundle buildBundle(String op) {
		Bundle bundle = new Bundle();
		bundle.putString("op", op);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_list_pull;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The cast fails if this fragment is hosted by any other activity.
		MultiCustomer actBean = ((MultiCustomerAct) getActivity()).bean;
		bean = new MultiCustomer();
		bean.tag = actBean.tag;
		bean.start_date = actBean.start_date;
		bean.end_date = actBean.end_date;
		bean.op = getArguments().getString("op");
		ListView list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.setOnItemClickListener(this);
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.setOnFooterRefreshListener(this);
		mAdapter = new CustomerListAdapter(mContext, this);
		list_lv.setAdapter(mAdapter);
		requestData(true);
	}

	private void requestData(boolean isShowDialog) {
		bean.start = start;
		bean.count = count;
		new NetDataTask(mContext, isShowDialog, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.CUS_LIST, bean), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				// Both refresh indicators are ended on every outcome, errors included, so
				// whichever gesture started the request stops spinning.
				pull_to_refresh.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
				pull_to_refresh.onFooterRefreshComplete();
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else if (netData.headInfo.isFailed()) {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				} else {
					CustomerResult result = (CustomerResult) netData.getExtraObject();
					// On the first page even a null info is passed to setList; on later pages a
					// null info leaves the list as it was.
					if (start == 0) {
						mAdapter.setList(result.info);
					} else if (result.info != null) {
						mAdapter.addList(result.info);
					}
					mAdapter.notifyDataSetChanged();
					// Footer loading stays on only after a full page: with count 20, 20 items keep
					// it on, while 19 or a null list turn it off.
					pull_to_refresh.setRefreshFooterState(OtherUtils.listSize(result.info) >= count);
				}
				// The empty view is updated after failures too, based on whatever the adapter
				// still holds.
				findViewById(R.id.no_content_layout).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		}).execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		start = 0;
		requestData(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next offset is the number of rows shown, e.g. 40 after two full pages.
		start = mAdapter.getCount();
		requestData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomerInfo customer = mAdapter.getItem(position);
		FragmentSingleAct.LaunchAct(mContext, CustomerDetailFrg.class, CustomerDetailFrg.buildBundle(customer.id));
	}

	@Override
	public void callPhone(CustomerInfo customer) {
		OtherUtils.callPhone(mContext, customer.phone);
	}
}
