/*
 * Shows a list of customer-source entries handed in through the arguments, with no network request
 * of its own. Tapping an entry builds a YeJiUserRequest from that entry and the screen's
 * time_type. It then opens YeJiUserFrg, which loads the matching customers.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.bean.YeJiUserAdd;
import com.lorrilio.bean.YeJiUserRequest;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.YeJiUserAddAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class YeJiUserAddFrg extends BaseFrg implements AdapterView.OnItemClickListener {

	private ListView list_lv;
	private YeJiUserAddAdapter mAdapter;
	private String time_type;
	/**
	 * adds goes in as a Serializable, so initView reads it back with an unchecked cast to
	 * ArrayList<YeJiUserAdd>.
	 */
	public static Bundle buildBundle(String time_type, ArrayList<YeJiUserAdd> adds) {
		Bundle bundle=new Bundle();
		bundle.putString("time_type", time_type);
		bundle.putSerializable("adds", adds);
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

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(Bundle savedInstanceState) {
		if(getArguments()!=null){
			time_type=getArguments().getString("time_type");
			ArrayList<YeJiUserAdd> adds=(ArrayList<YeJiUserAdd>) getArguments().getSerializable("adds");
			initTitleBar(true, "客户来源");
			
			list_lv=(ListView) findViewById(R.id.list_lv);
			list_lv.setOnItemClickListener(this);
			mAdapter=new YeJiUserAddAdapter(mContext);
			list_lv.setAdapter(mAdapter);
			
			// When the passed list has size 0, the adapter stays empty and only the empty-state
			// layout is shown.
			if (OtherUtils.listSize(adds) == 0) {
				findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
			} else {
				mAdapter.setList(adds);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		YeJiUserAdd add=mAdapter.getItem(position);
		YeJiUserRequest request=new YeJiUserRequest();
		// YeJiUserFrg uses this title for its title bar, so it is the entry name followed by a
		// fixed suffix.
		request.title=add.adds_name+"客户";
		// The search type is always "reg" here. time_type is passed on as received, and addsource
		// selects this entry's source.
		request.seach_type="reg";
		request.time_type=time_type;
		request.addsource=add.addsource;	
		FragmentSingleAct.LaunchAct(mContext, YeJiUserFrg.class, YeJiUserFrg.buildBundle(request));
	}

}
