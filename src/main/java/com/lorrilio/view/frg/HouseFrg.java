/*
 * Hosts two tabs, sales control and intended placement, under a title showing the current
 * project's name. A TabChangeView drives a FragmentTabHost whose tags are the TITLES entries. The
 * refresh button and activity results go to the current child, found by looking it up by that tag.
 * onResume re-reads the app's project code and rebuilds the title when it has changed.
 */
package com.lorrilio.view.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;

import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.view.App;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.TabChangeView;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 楼盘Fragment
 */
public class HouseFrg extends BaseFrg implements TabChangeView.OnTabClickListener
{
	/**
	 * Each entry is a tab tag, indicator and tab-bar label, and its index is the tab index.
	 */
	private static final String[] TITLES = {"销控", "意向落位"};

	private TabChangeView tab_cv;
	private FragmentTabHost mTabHost;

	/**
	 * Project code the title was last built for, compared in onResume.
	 */
	private String pro_code;

	@Override
	public void onResume()
	{
		super.onResume();
		// This local shadows the field, so the comparison below is new code against last-seen
		// code.
		String pro_code = App.getInstance().getProCode();
		if (!TextUtils.equals(pro_code, this.pro_code))
		{
			initTitle();
			this.pro_code = pro_code;
		}
	}

	@Override
	protected int contentView()
	{
		return R.layout.act_multi_customer;
	}

	@Override
	protected boolean titleBarVisible()
	{
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		initTitleBar(false, mContext.getResources().getString(R.string.house_tab), R.drawable.icon_refresh);
		initTitle();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(mContext, getChildFragmentManager(), R.id.realtabcontent);
		tab_cv = (TabChangeView) findViewById(R.id.tab_cv);
		tab_cv.setOnTabClickListener(this);
		initView();
	}

	private void initTitle()
	{
		AccountInfo account = App.getInstance().getAccount();
		pro_code = App.getInstance().getProCode();
		// If no project entry matches the code, the title is left as it was.
		int count = OtherUtils.listSize(account.pro_arr);
		for (int i = 0; i < count; i++)
		{
			LoginResult.ProArr arr = account.pro_arr.get(i);
			if (pro_code.equals(arr.pro_code))
			{
				initTitleBar(arr.pro_name);
				break;
			}
		}
	}



	private void initView()
	{
		int count = TITLES.length;
		ArrayList<ConditionsResult> results = new ArrayList<ConditionsResult>(count);
		for (int i = 0; i < count; i++)
		{
			ConditionsResult result = new ConditionsResult();
			result.key = TITLES[i];
			result.value = TITLES[i];
			results.add(result);
		}
		tab_cv.setList(results);
		// Tags must match TITLES entries, because onClick and onActivityResult look the children
		// up by those tags.
		mTabHost.addTab(mTabHost.newTabSpec(TITLES[0]).setIndicator(TITLES[0]), FindHouseGroupFrg.class, FindHouseGroupFrg.buildBundle(3));
		mTabHost.addTab(mTabHost.newTabSpec(TITLES[1]).setIndicator(TITLES[1]), IntentHouseListFrg.class, IntentHouseListFrg.buildBundle(1));
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.right_image == v.getId())
		{
			// Tab 0 holds FindHouseGroupFrg and tab 1 holds IntentHouseListFrg, in the order they
			// were added.
			if (mTabHost.getCurrentTab() == 0)
			{
				FindHouseGroupFrg frg = (FindHouseGroupFrg) getChildFragmentManager().findFragmentByTag(TITLES[mTabHost.getCurrentTab()]);
				frg.requestWillHouseStru();
			}
			else
			{
				IntentHouseListFrg frg = (IntentHouseListFrg) getChildFragmentManager().findFragmentByTag(TITLES[mTabHost.getCurrentTab()]);
				frg.requestWillHouseStru();
			}
		}
		super.onClick(v);
	}

	@Override
	public void onTabClick(int position, String key)
	{
		// Tab-bar positions map directly to tab indexes because both follow TITLES order.
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result goes to the current child first, then to the base handling.
		getChildFragmentManager().findFragmentByTag(TITLES[mTabHost.getCurrentTab()]).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
