/*
 * Shows saved price calculations in a pull-to-refresh grid, either all of them for the current
 * project (type 1) or those of one customer (type 2), as set by the arguments from buildBundle.
 * Each pull re-sends the request, and requestCallback fills the adapter. Tapping an item opens
 * CalcBrowserFrg for a result. A RESULT_OK from it puts the list back into its refreshing state
 * and, for a customer list, is passed on to this activity's caller.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CalPriceListResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CalculatorListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import java.util.HashMap;

public class CalculatorListFrg extends BaseFrg implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		Command {
	private PullToRefreshView pull_refresh_view;
	private GridView calculator_gv;
	private CalculatorListAdapter mAdapter;
	// 1:所有算价清单
	// 2：某一位客户的算价单
	private int type;
	/**
	 * Customer id, sent as user_id only when type is 2.
	 */
	private String id;
	/**
	 * Request code for CalcBrowserFrg, matched in onActivityResult.
	 */
	private final static int REFRESH = 17;

	/**
	 * Arguments are read back in initView; for example, buildBundle(2, customerId) limits the list
	 * to that customer.
	 */
	public static Bundle buildBundle(int type, String id) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("id", id);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_calculator_list;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "算价清单");
		Bundle bundle = this.getArguments();
		// Without arguments no view is bound and nothing is requested.
		if (null != bundle) {
			type = bundle.getInt("type");
			id = bundle.getString("id");
			pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
			calculator_gv = (GridView) findViewById(R.id.calculator_gv);
			pull_refresh_view.setOnHeaderRefreshListener(this);
			pull_refresh_view.setRefreshHeaderState(true);
			pull_refresh_view.setRefreshFooterState(false);
			mAdapter = new CalculatorListAdapter(mContext, type);
			calculator_gv.setAdapter(mAdapter);
			calculator_gv.setOnItemClickListener(this);
			requestData();
		}
	}

	private void requestData() {
		HashMap<String, String> update = new HashMap<String, String>();
		String pro_code = App.getInstance().getProCode();
		update.put("pro_code", pro_code);
		// pro_code is always sent; a type other than 1 or 2 sends no request at all.
		if (type == 1) {
			NetDataTask tk = new NetDataTask(mContext, NetBuilder
					.getInstance().getNetData(NetConst.URL_TARGET.ALL_CALC_PRICE,
							update), this);
			tk.execute();
		} else if (type == 2) {
			update.put("user_id", id);
			NetDataTask tk = new NetDataTask(mContext, NetBuilder
					.getInstance().getNetData(NetConst.URL_TARGET.USER_CALC_PRICE,
							update), this);
			tk.execute();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CalPriceListResult.CalPrice cPrice = mAdapter.getItem(position);
		FragmentSingleAct.LaunchActFroResult(this, REFRESH,
				CalcBrowserFrg.class, CalcBrowserFrg.buildBundle(cPrice));
	}

	@Override
	public void requestCallback(NetData netData, Exception ex) {
		// The header refresh is closed with an HH:mm stamp on every outcome, errors included.
		pull_refresh_view.onHeaderRefreshComplete(TimeUtil
				.getCurrentTime("HH:mm"));
		if (null != ex) {
			ExceptionHandler.toastException(mContext, ex);
		} else {
			// A failed server reply shows the empty layout but leaves the adapter's current items
			// in place.
			if (netData.headInfo.isFailed()) {
				findViewById(R.id.no_content_layout).setVisibility(
						View.VISIBLE);
				ExceptionHandler.toastException(mContext,
						netData.headInfo.msg);
			} else {
				CalPriceListResult result = (CalPriceListResult) netData
						.getExtraObject();
				// An empty result shows the empty layout and empties the adapter too.
				if(OtherUtils.isListEmpty(result.info)){
					findViewById(R.id.no_content_layout).setVisibility(
							View.VISIBLE);
					mAdapter.setList(result.info);
					mAdapter.notifyDataSetChanged();
				}else{
					// A non-empty result hides the empty layout that an earlier empty or failed
					// reply may have shown.
					findViewById(R.id.no_content_layout).setVisibility(
							View.GONE);
					mAdapter.setList(result.info);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REFRESH) {
				pull_refresh_view.headerRefreshing();
				// A customer's list passes RESULT_OK up, so this activity's caller also receives
				// it.
				if(type==2)
					getActivity().setResult(Activity.RESULT_OK);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
