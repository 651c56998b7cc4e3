/*
 * Hosts a three-page loan calculator: a ViewPager of page fragments from CalculatorPageAdapter and
 * a TabChangeView that is kept in step with it through currentTab. Tab clicks move the pager, and
 * page swipes move the tab highlight. onActivityResult routes returned results to the child
 * fragments by request code. House data and price text go to every page; chosen conditions go only
 * to the visible one.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CalculatorPageAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.TabChangeView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.List;

public class CalculatorFrg extends BaseFrg implements ViewPager.OnPageChangeListener,
		TabChangeView.OnTabClickListener {
	/**
	 * Request codes that onActivityResult compares against to decide which page fragments receive
	 * a returned result.
	 */
	public final static int CHOOSE_CONDITIONS_REQUESTCODE = 55;
	public final static int CALCULATOR_HOUSE_PRICE_REQUESTCODE = 66;
	public final static int HOUSE_TYPE_REQUESTCODE = 77;
	private ViewPager vPager;
	private CalculatorPageAdapter madpater;
	private TabChangeView tab_cv;

	/**
	 * Index of the selected page; it picks the target fragment for CHOOSE_CONDITIONS_REQUESTCODE
	 * and CALCULATOR_HOUSE_PRICE_REQUESTCODE results.
	 */
	private int currentTab;
	/**
	 * Tab labels; their count sets the number of tabs built in initView, each tab with an empty
	 * key.
	 */
	private static final String[] top_title = {"商业贷", "公积金", "组合贷"};
	private HouseDetail.Detail detail;
	@Override
	protected int contentView() {
		return R.layout.frg_calculator;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initTitleBar(true, "贷款计算器", "算价清单");
		vPager = (ViewPager) findViewById(R.id.viewpager);
		tab_cv = (TabChangeView) findViewById(R.id.tab_cv);
		madpater = new CalculatorPageAdapter(getChildFragmentManager());
		vPager.setAdapter(madpater);
		vPager.setOnPageChangeListener(this);
		// With three pages, a limit of 3 keeps every page instantiated, so onActivityResult can
		// reach all of them in the child fragment manager.
		vPager.setOffscreenPageLimit(3);
		ArrayList<ConditionsResult> results = new ArrayList<ConditionsResult>();
		for (int i = 0; i < top_title.length; i++) {
			ConditionsResult result = new ConditionsResult();
			result.key = "";
			result.value = top_title[i];
			results.add(result);
		}
		tab_cv.setList(results);
		tab_cv.setOnTabClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// currentTab still holds the previous page here, so the tab view gets its starting
		// position before moveTopSelect moves the selection; currentTab is updated only
		// afterwards.
		tab_cv.setCurPosition(currentTab);
		tab_cv.moveTopSelect(position);
		currentTab = position;
	}

	@Override
	public void onTabClick(int position, String key) {
		// Switches without smooth scrolling; currentTab is set so that later results target the
		// clicked page.
		vPager.setCurrentItem(position, false);
		currentTab = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Type 1 asks CalculatorListFrg for every saved calculation, so no customer id is
			// passed.
			FragmentSingleAct.LaunchAct(mContext, CalculatorListFrg.class,
					CalculatorListFrg.buildBundle(1, ""));
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			List<Fragment> fms = getChildFragmentManager().getFragments();
			int count = OtherUtils.listSize(fms);
			// With no child fragments it returns before reaching super.onActivityResult.
			if (count == 0)
				return;
			if (requestCode == HOUSE_TYPE_REQUESTCODE) {
				detail = (HouseDetail.Detail) data.getSerializableExtra("house");
				for (int i = 0; i < count; i++) {
					Fragment fm = fms.get(i);
					// CalculatorGjjFrg extends CalculatorOnlyFrg, so it matches this check too;
					// every page gets the chosen house.
					if (fm instanceof CalculatorOnlyFrg)
						((CalculatorOnlyFrg) fm).refreshView(detail);
					else if (fm instanceof CalculatorBlendFrg)
						((CalculatorBlendFrg) fm).refreshView(detail);
				}
			} else if (requestCode == CHOOSE_CONDITIONS_REQUESTCODE) {
				// Only the visible page gets the chosen conditions; this relies on each child
				// fragment's list position matching its page index.
				Fragment fm = fms.get(currentTab);
				fm.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == CALCULATOR_HOUSE_PRICE_REQUESTCODE) {
				String result = data.getStringExtra("display");
				for (int i = 0; i < count; i++) {
					Fragment fm = fms.get(i);
					if (fm instanceof CalculatorOnlyFrg)
						((CalculatorOnlyFrg) fm).refreshData(result);
					else if (fm instanceof CalculatorBlendFrg)
						((CalculatorBlendFrg) fm).refreshData(result);
				}
				// After every page has refreshed, the visible page also gets refreshOnlyData when
				// it is a CalculatorOnlyFrg or a subclass of it.
				Fragment fm=fms.get(currentTab);
				if (fm instanceof CalculatorOnlyFrg)
					((CalculatorOnlyFrg) fm).refreshOnlyData(result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
