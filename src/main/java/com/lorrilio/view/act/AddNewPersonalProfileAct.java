/*
 * Collects a new customer's profile into one string map and posts it as ADD_ONE_USER on save. The
 * map is seeded from the "detail" extra, then filled by two text fields, five dictionary choice
 * rows picked through ChooseConditionsAct and an age grid. The values map is the only shared
 * state: rows display from it and save sends it whole. Choice rows carry their CHOICES index as
 * the view tag, which onClick uses to tell them from the save button and onActivityResult uses,
 * with chooseIndex, to find the row to refresh.
 */
package com.lorrilio.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.adapter.AgeConditionsAdapter;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.utils.CustomerUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新客户资料：姓名、手机号、字典选项和年龄段，以ADD_ONE_USER保存。extra "detail"(UserDetail)为已知的资料
 */
public class AddNewPersonalProfileAct extends BaseFragAct implements AdapterView.OnItemClickListener {

	/**
	 * 选择行：字典编码和名称
	 */
	private static final String[][] CHOICES = { { "sex", "性别" }, { "m_9", "意向户型" }, { "m_11", "购房预算" },
			{ "m_13", "客户等级" }, { "addsource", "客户来源" } };

	/**
	 * Keys are name, phone, each CHOICES code and age; choice and age entries hold dictionary
	 * keys, not display names.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	private EditText name_et;
	private EditText phone_et;
	private GridView age_gv;
	private AgeConditionsAdapter ageAdapter;
	private ArrayList<String> ageValues = new ArrayList<String>();
	private ArrayList<String> ageKeys = new ArrayList<String>();
	/**
	 * Index into CHOICES of the row whose picker is open; read back when the picker result
	 * arrives.
	 */
	private int chooseIndex;

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected int contentView() {
		return R.layout.act_add_new_personal_profile;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "客户资料", getString(R.string.save));
		// Known values are copied in before any row is built, so the rows below show them at once.
		UserDetail detail = (UserDetail) getIntent().getSerializableExtra("detail");
		if (detail != null && detail.info != null) {
			values.putAll(detail.info);
		}
		LinearLayout profile_layout = (LinearLayout) findViewById(R.id.profile_layout);
		name_et = addEditRow(profile_layout, R.layout.item_add_new_customer_edit_text, "姓名", "name");
		phone_et = addEditRow(profile_layout, R.layout.item_add_new_customer_edit_number, "手机号", "phone");
		// These rows are added right after the name and phone rows, so choice i sits at child 2 +
		// i of profile_layout; onActivityResult relies on this order.
		for (int i = 0; i < CHOICES.length; i++) {
			View row = View.inflate(this, R.layout.item_add_new_customer_click, null);
			((TextView) row.findViewById(R.id.title_tv)).setText(CHOICES[i][1]);
			row.setTag(i);
			row.setOnClickListener(this);
			profile_layout.addView(row);
			showChoice(row, CHOICES[i][0]);
		}
		View ageRow = View.inflate(this, R.layout.item_add_new_customer_normal, null);
		((TextView) ageRow.findViewById(R.id.title_tv)).setText("年龄段");
		profile_layout.addView(ageRow);
		age_gv = (GridView) ageRow.findViewById(R.id.age_gv);
		age_gv.setOnItemClickListener(this);
		// Fills ageValues with names and ageKeys with the matching keys, position for position.
		CustomerUtil.getSysValueAll(this, ageValues, ageKeys, "age");
		showAges();
	}

	private EditText addEditRow(LinearLayout parent, int layout, String title, String key) {
		View row = View.inflate(this, layout, null);
		((TextView) row.findViewById(R.id.title_tv)).setText(title);
		EditText et = (EditText) row.findViewById(R.id.value_et);
		et.setText(values.get(key));
		parent.addView(row);
		return et;
	}

	private void showChoice(View row, String code) {
		// Shows the dictionary name for the stored key; an empty name, as when nothing is chosen
		// yet, shows the placeholder instead.
		String name = CustomerUtil.getSysVale(this, code, values.get(code));
		((TextView) row.findViewById(R.id.value_tv)).setText(TextUtils.isEmpty(name) ? "请选择" : name);
	}

	/**
	 * 年龄段的头像随性别变化，所以性别改后重建适配器
	 */
	private void showAges() {
		// Falls back to "1" for the adapter when no sex is stored.
		String sex = TextUtils.isEmpty(values.get("sex")) ? "1" : values.get("sex");
		ageAdapter = new AgeConditionsAdapter(this, sex);
		ageAdapter.setList(ageValues, ageKeys);
		// When no age is stored, indexOf finds nothing and returns -1, so no cell is preselected.
		int index = ageKeys.indexOf(values.get("age"));
		if (index >= 0) {
			ageAdapter.setSelectPosition(index);
		}
		age_gv.setAdapter(ageAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		values.put("age", ageKeys.get(position));
		// The selection collection is emptied before adding, so only one age stays selected.
		ageAdapter.getSelectPosition().clear();
		ageAdapter.setSelectPosition(position);
		ageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Choice rows are the clicks tagged with an Integer CHOICES index; everything else goes on
		// to the save check.
		if (v.getTag() instanceof Integer) {
			chooseIndex = (Integer) v.getTag();
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> keys = new ArrayList<String>();
			CustomerUtil.getSysValueAll(this, names, keys, CHOICES[chooseIndex][0]);
			Intent intent = new Intent(this, ChooseConditionsAct.class);
			intent.putStringArrayListExtra("values", names);
			intent.putStringArrayListExtra("keys", keys);
			// -1 when the stored key is missing from the list, so the picker marks no row.
			intent.putExtra("curPosition", keys.indexOf(values.get(CHOICES[chooseIndex][0])));
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.right_tv) {
			save();
		}
		// Runs for every click, after the local handling above, including the save button.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the choice picker started in onClick.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
			String code = CHOICES[chooseIndex][0];
			// A cleared choice comes back as an empty ConditionsResult, and its key replaces the
			// old one.
			values.put(code, result.key);
			// The name and phone rows come first, so chooseIndex 3 (客户等级) refreshes child 5.
			showChoice(((LinearLayout) findViewById(R.id.profile_layout)).getChildAt(2 + chooseIndex), code);
			if (code.equals("sex")) {
				showAges();
			}
		}
	}

	private void save() {
		// The text fields are read only here, so typed edits reach the map just before validation
		// and sending.
		values.put("name", name_et.getText().toString().trim());
		values.put("phone", phone_et.getText().toString().trim());
		// Only the name is required; an empty phone is still sent.
		if (TextUtils.isEmpty(values.get("name"))) {
			ExceptionHandler.toastException(mContext, "请输入客户姓名");
			return;
		}
		new NetDataTask(mContext, getString(R.string.submit_message),
				NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ADD_ONE_USER, values), new Command() {

					@Override
					public void requestCallback(NetData netData, Exception e) {
						// An exception toasts the error, a failed head toasts the server message,
						// and success toasts and closes the screen.
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else if (netData.headInfo.isFailed()) {
							ExceptionHandler.toastException(mContext, netData.headInfo.msg);
						} else {
							ExceptionHandler.toastException(mContext, "添加成功");
							finish();
						}
					}
				}).execute();
	}
}
