/*
 * Shows a list of transaction records fetched from the server, either for a user (type 2, with a
 * serialized UserDetail) or for a house (type 1, with an id string), as set up by the matching
 * buildBundle overload. initView reads the arguments, wires the list and adapter, then calls
 * requestData, whose callback fills the adapter or shows the empty-state layout. Tapping a row, or
 * the add icon when a UserDetail was given, opens UserTranViewFrg for a result. A RESULT_OK return
 * under either request code reloads the list and marks the hosting activity's result as OK.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.UserTranResult;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.TranDetailAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.HashMap;

public class TranDetailFrg extends BaseFrg implements
		AdapterView.OnItemClickListener {

	private TranDetailAdapter mAdapter;
	/**
	 * Request codes passed to LaunchActFroResult and matched again in onActivityResult; both lead
	 * to the same reload.
	 */
	public static final int ADD_TRAN=22;
	public static final int TRAN_DETAIL=33;
	private ListView list_lv;
	private int type;
	private String id;
	private UserDetail detail;
	/**
	 * Pairs with type 1: requestData sends this id as house_id, and no detail is stored, so no add
	 * icon appears.
	 */
	public static Bundle buildBundle(int type,String id) {
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putString("id", id);
		return bundle;
	}

	/**
	 * Pairs with type 2: requestData reads the user id from this detail, so type 2 needs this
	 * overload or detail would be null there.
	 */
	public static Bundle buildBundle(int type,UserDetail detail) {
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("detail", detail);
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
		Bundle bundle=getArguments();
		if(bundle!=null){
			type=bundle.getInt("type");
			id=bundle.getString("id");
			detail=(UserDetail) bundle.getSerializable("detail");
			// The plain title is set first and then replaced with an add-icon version only when
			// detail exists; that icon is what onClick reacts to.
			initTitleBar(true, "交易记录");
			if (detail != null) {
				initTitleBar(true, "交易记录", R.drawable.icon_add_new);
			}
			mAdapter=new TranDetailAdapter(2,mContext);
			list_lv=(ListView) findViewById(R.id.list_lv);
			list_lv.setOnItemClickListener(this);
			list_lv.setAdapter(mAdapter);
			requestData();		
		}
	}

	private void requestData() {
		HashMap<String, String> update=new HashMap<String, String>();
		// Exactly one of the two ids is filled and the other is sent empty; for any other type the
		// map stays empty.
		if(type==2){
			update.put("user_id", detail.getValue("id"));
			update.put("house_id", "");
		}else if(type==1){
			update.put("house_id", id);
			update.put("user_id", "");	
		}
		
		NetDataTask task=new NetDataTask(mContext,NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.DEAL_DETAIL_LIST,update),new Command() {
			
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (null != e) {
					ExceptionHandler.toastException(mContext, e);
				} else {
					// A failed reply clears the rows, so a reload after a change never leaves
					// stale records on screen.
					if(netData.headInfo.isFailed()){
						findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
						mAdapter.clear();
						mAdapter.notifyDataSetChanged();
					}else{
						UserTranResult result=(UserTranResult) netData.getExtraObject();
						if(OtherUtils.isListEmpty(result.info)){
							mAdapter.clear();
							mAdapter.notifyDataSetChanged();
							findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.no_content_layout).setVisibility(View.GONE);
							mAdapter.setList(result.info);
							mAdapter.notifyDataSetChanged();
						}
						
					}
				}
			}
		});
		task.execute();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==ADD_TRAN ||requestCode==TRAN_DETAIL ){
				// Forwards the OK result to whoever opened this screen, so a change made two
				// screens deep still reaches it.
				getActivity().setResult(Activity.RESULT_OK);
				requestData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// right_image only acts when detail is set, matching the case where initTitleBar added the
		// icon.
		if((v.getId()==R.id.right_image)&&(detail!=null)){
			FragmentSingleAct.LaunchActFroResult(this, ADD_TRAN,UserTranViewFrg.class, UserTranViewFrg.buildBundle(UserTranViewFrg.ADD_REN_GOU, detail));
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TranInfo info=mAdapter.getItem(position);
		// Stays -1 when type is neither 1 nor 2; user rows open in TRAN_DETAIL mode, house rows in
		// CHECK_DETAIL mode.
		int buyType=-1;
		if(type==2){
			buyType=UserTranViewFrg.TRAN_DETAIL;
		}else if(type==1){
			buyType=UserTranViewFrg.CHECK_DETAIL;
		}
		FragmentSingleAct.LaunchActFroResult(this, TRAN_DETAIL, UserTranViewFrg.class, UserTranViewFrg.buildBundle(buyType, info));
	}
}
