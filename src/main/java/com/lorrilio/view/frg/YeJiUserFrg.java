/*
 * Shows a paged list of customers from the YEJI endpoint, filtered by a YeJiUserRequest from the
 * arguments plus the logged-in account's phone and pro_code. start is the offset and count the
 * page size. A header pull resets start to 0 and replaces the list; a footer pull sets start to
 * the number of rows already loaded and appends. Each callback ends both refresh indicators, then
 * picks between replace, append or empty state, and decides whether footer loading stays enabled.
 * Rows open CustomerDetailFrg, and the adapter calls back into callPhone for dialing.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.bean.YeJiUserRequest;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class YeJiUserFrg extends BaseFrg implements  CallPhoneBack, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
    private ListView list_lv;
	private CustomerListAdapter mAdapter;
	private PullToRefreshView pull_to_refresh;
	/**
	 * start is the offset of the next page and count its size; start is 0 for a fresh load and the
	 * adapter's row count for a footer load.
	 */
	private int start=0;
	private int count=20;
	private YeJiUserRequest request;
	public static Bundle buildBundle(YeJiUserRequest request) {
		Bundle bundle=new Bundle();
		bundle.putSerializable("request", request);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_list_pull;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		if(getArguments()!=null){
			request=(YeJiUserRequest) getArguments().getSerializable("request");
			initTitleBar(true, request.title);
			list_lv=(ListView) findViewById(R.id.list_lv);
			list_lv.setOnItemClickListener(this);
			
			pull_to_refresh=(PullToRefreshView) findViewById(R.id.pull_to_refresh);
			pull_to_refresh.setRefreshFooterState(true);
			pull_to_refresh.setRefreshHeaderState(true);
			pull_to_refresh.setOnHeaderRefreshListener(this);
			pull_to_refresh.setOnFooterRefreshListener(this);
		
			mAdapter=new CustomerListAdapter(mContext,this);
			list_lv.setAdapter(mAdapter);
			
			// Only this first load asks NetDataTask for a dialog; both pull refreshes pass false.
			requestData(true);
			
		}
	}

	private void requestData(boolean isShowDialog) {
		HashMap<String, String> update=new HashMap<String, String>();
		AccountInfo account=App.getInstance().getAccount();
		update.put("sales_phone", account.phone);
		update.put("seach_type", request.seach_type);
		update.put("time_type", request.time_type);
		update.put("pro_code", account.pro_code);
		update.put("type", request.type);
		update.put("addsource", request.addsource);
		update.put("start", start+"");
		update.put("count", count+"");
		
		NetDataTask task=new NetDataTask(mContext,isShowDialog,NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.YEJI, update),new Command() {
			
			@Override
			public void requestCallback(NetData netData, Exception e) {
				// Both indicators are stopped before any branching, so they also stop when the
				// request ends with an exception.
				finishReflush();
				if (null != e) {
					ExceptionHandler.toastException(mContext, e);
				} else {
					ArrayList<CustomerInfo> customers=new ArrayList<CustomerInfo>();
					if(netData.headInfo.isFailed()){
						// A failed first page clears the list, while a failed later page keeps the
						// rows already loaded.
						if (start == 0) {
							mAdapter.setList(customers);
							mAdapter.notifyDataSetChanged();
						}
						// The server message is toasted and the empty layout shown only when
						// nothing at all is on screen.
						if (mAdapter.getCount() == 0) {
							ExceptionHandler.toastException(mContext,netData.headInfo.msg);
							findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
						}
						// Footer loading is switched off after any failure or empty page and comes
						// back only after a full page.
						pull_to_refresh.setRefreshFooterState(false);
					}else{
						CustomerResult result=(CustomerResult) netData.getExtraObject();
						
						if (OtherUtils.listSize(result.info) == 0) {
							if (start == 0) {
								mAdapter.setList(customers);
								mAdapter.notifyDataSetChanged();
							}
							if (mAdapter.getCount() == 0) {
								findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
							}
							pull_to_refresh.setRefreshFooterState(false);
						} else {
							// start 0 means a fresh load, so its rows replace the list and the
							// header gets the current time label; otherwise they are appended.
							if (start == 0) {
								mAdapter.setList(result.info);
								pull_to_refresh.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
							} else {
								mAdapter.addList(result.info);
							}
							findViewById(R.id.no_content_layout).setVisibility(View.GONE);
							mAdapter.notifyDataSetChanged();
							// A short page is taken as the last one. For example, a first page of
							// 20 keeps the footer on; the next pull sends start=20, gets 13 rows,
							// shows 33 and turns the footer off.
							if (OtherUtils.listSize(result.info) < count) {
								pull_to_refresh.setRefreshFooterState(false);
							} else {
								pull_to_refresh.setRefreshFooterState(true);
							}
						}
					}
					
				}
			}
		});
		task.execute();
	}
	private void finishReflush(){
		pull_to_refresh.onHeaderRefreshComplete();
		pull_to_refresh.onFooterRefreshComplete();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 0 makes the callback replace the list rather than append to it.
		start=0;
		requestData(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The offset is the current row count, so a page is never requested twice as long as the
		// rows don't change in between.
		start=mAdapter.getCount();
		requestData(false);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CustomerInfo customer=mAdapter.getItem(position);
		FragmentSingleAct.LaunchAct(mContext, CustomerDetailFrg.class, CustomerDetailFrg.buildBundle(customer.id));
	}

	@Override
	public void callPhone(CustomerInfo customer) {
		// Called by CustomerListAdapter through the CallPhoneBack passed to it in initView.
		OtherUtils.callPhone(mContext, customer.phone);
	}
}
