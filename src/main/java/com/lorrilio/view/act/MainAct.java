package com.lorrilio.view.act;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.backgroudTask.CheckVersionUp;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.frg.SettingFrg;
import com.lorrilio.view.frg.HouseFrg;
import com.lorrilio.view.frg.ImSessionFrg;
import com.lorrilio.view.frg.TodoFrg;
import com.lorrilio.view.frg.CustomerFrg;
import com.norlanix.sale.R;

/**
 * 主界面：底部标签页
 */
public class MainAct extends BaseFragAct {

	private FragmentTabHost tabHost;

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected int contentView() {
		return R.layout.act_main;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 待办
		addTab(R.string.to_do_tab, R.drawable.tab_item_1, TodoFrg.class);

		// 客户
		addTab(R.string.customers_tab, R.drawable.tab_item_2, CustomerFrg.class);

		// 楼盘
		addTab(R.string.house_tab, R.drawable.tab_item_house, HouseFrg.class);

		// 消息
		addTab(R.string.im_session_tab, R.drawable.tab_item_3, ImSessionFrg.class);

		// 设置
		addTab(R.string.setting_tab, R.drawable.tab_item_4, SettingFrg.class);
		UpdateSysDict.getInstance().updateSys(this, false, null);
		CheckVersionUp.getInstance().checkUp(this, null);

	}

	private void addTab(int labelResId, int iconResId, Class<?> clazz) {
		View view = View.inflate(this, R.layout.item_tab_view, null);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(iconResId);
		((TextView) view.findViewById(R.id.title)).setText(labelResId);
		String label = getString(labelResId);
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(view), clazz, null);
	}
}
