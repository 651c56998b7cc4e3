/*
 * Notification screen with two tabs, project notices and customer notices, each a NotifyFrg built
 * from key "1" or "2". initView(Bundle) reads the notify_type extra first, then sets up the header
 * and the tab host. initTabView adds all tabs before it selects one. Header clicks switch the tab
 * host through onTabClick.
 */
package com.lorrilio.view.act;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.frg.NotifyFrg;
import com.lorrilio.view.widget.TabChangeView;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 
 * 通知界面
 * 
 */
public class NotifyAct extends BaseFragAct implements TabChangeView.OnTabClickListener {

	private static final String[] KEYS = { "1", "2" };// 1项目通知 2客户通知
	private static final String[] VALUES = { "项目通知", "客户通知" };

	private FragmentTabHost mTabHost;
	private TabChangeView tabChangeView;

	/**
	 * 0, the default when the extra is absent, keeps the first tab. 1 and 2 select tab 0 or tab 1,
	 * and any other value is ignored.
	 */
	private int mJumeFrmeType = 0;

	@Override
	protected int contentView() {
		return R.layout.act_personal_profile;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initVariables();
		initTitleBar(true, "通知");
		tabChangeView = (TabChangeView) findViewById(R.id.tab_cv);
		tabChangeView.setOnTabClickListener(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		initTabView();
	}

	private void initVariables() {
		mJumeFrmeType = getIntent().getIntExtra("notify_type", 0);

	}

	private void initTabView() {
		int length = VALUES.length;
		ArrayList<ConditionsResult> list = new ArrayList<ConditionsResult>(length);
		for (int i = 0; i < length; i++) {
			ConditionsResult item = new ConditionsResult();
			item.key = VALUES[i];
			item.value = VALUES[i];
			list.add(item);
			// The tab spec uses KEYS while the header shows VALUES, so the two arrays must stay
			// aligned by index.
			mTabHost.addTab(mTabHost.newTabSpec(KEYS[i]).setIndicator(KEYS[i]), NotifyFrg.class,
					NotifyFrg.buildBundle(KEYS[i]));
		}
		tabChangeView.setList(list);
		if (mJumeFrmeType > 0) {
			switch (mJumeFrmeType) {
			case 1:
				// The header is given only an index here, with an empty tag string.
				tabChangeView.barTabClick(0, "");
				tabChangeView.setCurPosition(0);
				break;
			case 2:
				tabChangeView.barTabClick(1, "");
				tabChangeView.setCurPosition(1);
				break;
			default:
				break;

			}
		}

	}

	@Override
	public void onTabClick(int position, String tag) {
		mTabHost.setCurrentTab(position);

	}

}
