/*
 * Shows where customers intend to buy, one building unit at a time: a grid of rooms by floor, each
 * cell counting customers at the intent levels ticked in three checkboxes. requestWillHouseStru
 * loads all units for the project. requestCallback keeps unitIndex in range, and showUnit draws
 * the chosen unit. Tapping a room loads its interested customers, grouped and fully expanded.
 * Tapping a customer loads that customer's intended rooms below. Another unit is picked through
 * ChooseConditionsAct, whose key is the unit's list index.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.IntentHouseGroupResult;
import com.lorrilio.bean.IntentHouseListResult;
import com.lorrilio.bean.WillHouseListNewBean;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.adapter.IntentHouseDetailAdapter;
import com.lorrilio.view.adapter.IntentHouseListAdapter;
import com.lorrilio.view.adapter.LvInfoAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.MyExpandableListView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意向落位：一个单元按楼层的房间格子，格子显示所选意向的客户数；点房间列出它的意向客户（按意向分组），
 * 点客户列出他的意向房源
 */
public class IntentHouseListFrg extends BaseFrg implements Command, LvInfoAdapter.OnHouseItemClickListener,
		CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {

	/**
	 * Request code for the unit chooser; no other code is handled in onActivityResult.
	 */
	private static final int CHOOSE_UNIT_REQUESTCODE = 88;
	/**
	 * Highest intent level, matching the three checkboxes; it is passed to the house adapter.
	 */
	private static final int MAX_INTENT = 3;
	/**
	 * Checkbox order sets the level: the box at index i stands for intent level i+1.
	 */
	private static final int[] INTENT_IDS = {R.id.intent_cb_1, R.id.intent_cb_2, R.id.intent_cb_3};

	private TextView unit_tv;
	private ListView list_lv;
	private MyExpandableListView intent_elv;
	private ListView house_lv;
	private LvInfoAdapter mAdapter;
	private IntentHouseDetailAdapter detailAdapter;
	private IntentHouseListAdapter houseAdapter;

	/**
	 * All units of the project from the last successful load; null before it.
	 */
	private ArrayList<WillHouseListNewBean.Units> units;
	/**
	 * Index into units of the unit on screen. It starts at 0 and is reset to 0 when a reload
	 * returns fewer units.
	 */
	private int unitIndex;
	/**
	 * Rebuilt as a fresh list on every checkbox change rather than edited in place.
	 */
	private ArrayList<Integer> selectIntent = new ArrayList<Integer>();

	public static Bundle buildBundle(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_intent_house_list;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		unit_tv = (TextView) findViewById(R.id.unit_tv);
		unit_tv.setOnClickListener(this);
		for (int i = 0; i < INTENT_IDS.length; i++) {
			((CheckBox) findViewById(INTENT_IDS[i])).setOnCheckedChangeListener(this);
		}
		// The initial checkbox states are read before any grid adapter exists, so the first
		// showUnit uses them.
		upSelectIntent();
		list_lv = (ListView) findViewById(R.id.list_lv);
		intent_elv = (MyExpandableListView) findViewById(R.id.intent_elv);
		detailAdapter = new IntentHouseDetailAdapter(mContext);
		intent_elv.setAdapter(detailAdapter);
		intent_elv.setOnChildClickListener(this);
		house_lv = (ListView) findViewById(R.id.house_lv);
		houseAdapter = new IntentHouseListAdapter(mContext, MAX_INTENT, null);
		house_lv.setAdapter(houseAdapter);
		requestWillHouseStru();
	}

	/**
	 * 重新加载当前项目的意向落位
	 */
	public void requestWillHouseStru() {
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("pro_code", App.getInstance().getProCode());
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.WILL_HOUSE_LIST, update), this).execute();
	}

	@Override
	public void requestCallback(NetData netData, Exception e) {
		if (e != null) {
			ExceptionHandler.toastException(mContext, e);
		} else if (netData.headInfo.isFailed()) {
			ExceptionHandler.toastException(mContext, netData.headInfo.msg);
		} else {
			units = ((WillHouseListNewBean) netData.getExtraObject()).info;
			// Viewing index 4 when a reload returns 3 units falls back to index 0. An empty list
			// also gives 0.
			if (unitIndex >= OtherUtils.listSize(units)) {
				unitIndex = 0;
			}
			showUnit();
		}
	}

	private void showUnit() {
		// The room and customer panels belong to the previous selection, so they are hidden
		// whenever a unit is drawn.
		intent_elv.setVisibility(View.GONE);
		house_lv.setVisibility(View.GONE);
		// 每个单元的列数不同，换一个Adapter，行按这个单元的列数重新生成
		mAdapter = new LvInfoAdapter(mContext, this);
		list_lv.setAdapter(mAdapter);
		// With no units, the new empty adapter leaves the grid blank and the unit label is
		// cleared.
		if (OtherUtils.listSize(units) == 0) {
			unit_tv.setText("");
			return;
		}
		WillHouseListNewBean.Units unit = units.get(unitIndex);
		unit_tv.setText(unit.unitName);
		// The grid is filled from the unit's floors, its roomCount and the ticked intent levels.
		mAdapter.updateData(unit.floors, unit.roomCount, selectIntent);
	}

	private void upSelectIntent() {
		selectIntent = new ArrayList<Integer>();
		for (int i = 0; i < INTENT_IDS.length; i++) {
			if (((CheckBox) findViewById(INTENT_IDS[i])).isChecked()) {
				// Ticking the first and third boxes gives [1, 3].
				selectIntent.add(i + 1);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		upSelectIntent();
		// mAdapter stays null until the first reply reaches showUnit. Ticks made before then are
		// kept in selectIntent and applied at that point.
		if (mAdapter != null) {
			mAdapter.updateIntentBuy(selectIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// The chooser opens only after units have loaded. Its keys are the string indexes "0", "1"
		// and so on, so the returned key parses straight back into an index.
		if (v.getId() == R.id.unit_tv && OtherUtils.listSize(units) > 0) {
			ArrayList<String> values = new ArrayList<String>();
			ArrayList<String> keys = new ArrayList<String>();
			for (int i = 0; i < units.size(); i++) {
				values.add(units.get(i).unitName);
				keys.add(String.valueOf(i));
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			bundle.putInt("curPosition", unitIndex);
			ChooseConditionsAct.LaunchActFroResult(this, CHOOSE_UNIT_REQUESTCODE, bundle);
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_UNIT_REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
			ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
			if (result != null && !TextUtils.isEmpty(result.key)) {
				// The chosen unit is drawn from the units already loaded, with no new request.
				unitIndex = OtherUtils.strToInt(result.key);
				showUnit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//房间点击：这套房子的意向客户
	@Override
	public void OnClick(View view, String houseId) {
		// This is the grid's room callback, separate from the View click handler named onClick.
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("house_id", houseId);
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.INTENT_HOUSE_DETAIL, update), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else if (netData.headInfo.isFailed()) {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				} else {
					detailAdapter.setList(((IntentHouseGroupResult) netData.getExtraObject()).info);
					detailAdapter.notifyDataSetChanged();
					// Every group is expanded so that all interested customers show without extra
					// taps.
					for (int i = 0; i < detailAdapter.getGroupCount(); i++) {
						intent_elv.expandGroup(i);
					}
					intent_elv.setVisibility(View.VISIBLE);
					// Any house list from an earlier customer is hidden because it belongs to
					// another room.
					house_lv.setVisibility(View.GONE);
				}
			}
		}).execute();
	}

	//客户点击：他的意向房源
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		HashMap<String, String> update = new HashMap<String, String>();
		// The customer is looked up in the adapter's current data, which comes from the room
		// loaded last.
		update.put("user_id", detailAdapter.getChild(groupPosition, childPosition).user_id);
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.USER_INTENT_HOUSE, update), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else if (netData.headInfo.isFailed()) {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				} else {
					houseAdapter.setList(((IntentHouseListResult) netData.getExtraObject()).info);
					houseAdapter.notifyDataSetChanged();
					house_lv.setVisibility(View.VISIBLE);
				}
			}
		}).execute();
		// Returning true marks the child click as handled.
		return true;
	}
}
