/*
 * Shows the follow-up records of one customer, whose user_id arrives in the arguments built by
 * buildBundle. initView loads the list once through requestData. The title bar's add icon opens
 * AddVisitRecFrg for a result. A successful add reloads the list and marks this screen's own
 * activity result OK, so its caller can refresh too. Without arguments no view is wired up and
 * nothing is requested.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CommResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.VisitAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 客户详情--跟进记录界面
 */
public class CustomerVisitFrg extends BaseFrg {
	
	private ListView lv_only;
	private VisitAdapter mAdapter;
	private static final int ADD_VISIT_REC_REQUEST = 99;
	private String user_id;
	private View no_content_view;
	
	/**
	 * Pairs with initView, which reads the same "user_id" key.
	 */
	public static Bundle buildBundle(final String user_id){
		Bundle args = new Bundle();
		args.putString("user_id", user_id);
		return args;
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
		Bundle args = getArguments();
		if(args != null){
			user_id = args.getString("user_id");
			initTitleBar(true, "跟客记录", R.drawable.icon_add_visit_rec);
			lv_only = (ListView) this.findViewById(R.id.list_lv);
			mAdapter = new VisitAdapter(mContext);
			lv_only.setAdapter(mAdapter);
			no_content_view = findViewById(R.id.no_content_layout);
			requestData();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.right_image){
			// The record screen receives the same user_id, so the new record belongs to this
			// customer.
			FragmentSingleAct.LaunchActFroResult(this, ADD_VISIT_REC_REQUEST, AddVisitRecFrg.class,AddVisitRecFrg.buildBundle(user_id));
		}
		super.onClick(v);
	}
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == ADD_VISIT_REC_REQUEST){
			//需要更新数据
			requestData();
			// RESULT_OK with no data only signals that the records changed.
			this.getActivity().setResult(Activity.RESULT_OK);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Posts user_id to the follow list endpoint and fills the adapter from the callback.
	 */
	private void requestData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		NetDataTask mTask = new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.USER_FOLLOW_LIST, map), new Command() {
			
			@Override
			public void requestCallback(NetData targetData, Exception e) {
				// A thrown error only toasts and leaves the empty view as it was. A failed reply,
				// or a null or empty info list, shows the empty view. A non-empty list replaces
				// the adapter's contents and hides the empty view.
				if(e != null){
					ExceptionHandler.toastException(mContext, e);
				}else if(targetData.headInfo.isFailed()){
					no_content_view.setVisibility(View.VISIBLE);
					ExceptionHandler.toastException(mContext, targetData.headInfo.msg);
				}else{
					CommResult mResult = (CommResult) targetData.getExtraObject();
					if(mResult != null && !OtherUtils.isListEmpty(mResult.info)){
						no_content_view.setVisibility(View.GONE);
						mAdapter.setList(mResult.info);
						mAdapter.notifyDataSetChanged();
					}else{
						no_content_view.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mTask.execute();
	}
	

}
