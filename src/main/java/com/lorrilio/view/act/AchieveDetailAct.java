/*
 * Shows achievement details in two tabs, one for subscriptions and one for signings, each hosted
 * by an AchieveDetailFrg. The intent supplies position, the tab to open first, and tag, which
 * picks today, month or year titles. initView(Bundle) wires the tab host and the TabChangeView
 * header, builds the title list and the tabs, then selects the starting tab. Header clicks are
 * forwarded to the tab host through onTabClick.
 */
package com.lorrilio.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.frg.AchieveDetailFrg;
import com.lorrilio.view.widget.TabChangeView;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 业绩明细
 * 
 */
public class AchieveDetailAct extends BaseFragAct implements TabChangeView.OnTabClickListener {

	public final static String[] TYPES = new String[] { "1", "2" };
	public final static String[] TAGS = new String[] { "1", "2", "3" };// 1今日 2本月
																		// 3本年
	public final static String[] TODAY_TITLES = new String[] { "今日认购", "今日签约" };
	public final static String[] MONTH_TITLES = new String[] { "本月认购", "本月签约" };
	public final static String[] YEAR_TITLES = new String[] { "本年认购", "本年签约" };
	private FragmentTabHost mTabHost;
	private TabChangeView tabChangeView;
	private int position;
	private String tag;

	@Override
	protected int contentView() {
		return R.layout.act_multi_customer;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, R.string.my_achieve);
		Intent i = getIntent();
		if (i != null) {
			position = i.getIntExtra("position", 0);
			tag = i.getStringExtra("tag");
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
			tabChangeView = (TabChangeView) findViewById(R.id.tab_cv);
			tabChangeView.setOnTabClickListener(this);

			initView();
			// The starting tab is selected using a TODAY_TITLES label whatever the tag is.
			// position indexes a two-element array, so any value other than 0 or 1 throws
			// ArrayIndexOutOfBoundsException.
			tabChangeView.barTabClick(position, TODAY_TITLES[position]);
			tabChangeView.setCurPosition(position);
		}
	}

	private void initView() {
		int length = TYPES.length;
		ArrayList<ConditionsResult> list = new ArrayList<ConditionsResult>(length);
		for (int i = 0; i < length; i++) {
			ConditionsResult item = new ConditionsResult();
			// equals is called on the constant, so a null tag does not throw. Any tag other than
			// "1" or "2", null included, falls through to the year titles.
			if (TAGS[0].equals(tag)) {
				item.key = TODAY_TITLES[i];
				item.value = TODAY_TITLES[i];

			} else if (TAGS[1].equals(tag)) {
				item.key = MONTH_TITLES[i];
				item.value = MONTH_TITLES[i];

			} else {
				item.key = YEAR_TITLES[i];
				item.value = YEAR_TITLES[i];

			}

			list.add(item);
		}
		tabChangeView.setList(list);

		// Tabs are keyed by TYPES, and each fragment gets its type plus the same tag. For example,
		// tag "2" gives fragments ("1","2") and ("2","2").
		for (int i = 0; i < length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TYPES[i]).setIndicator(TYPES[i]), AchieveDetailFrg.class,
					AchieveDetailFrg.buildBundle(TYPES[i], tag));
		}
	}

	@Override
	public void onTabClick(int position, String tag) {
		mTabHost.setCurrentTab(position);
	}

}
