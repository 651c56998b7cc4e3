/*
 * Supplies the loan calculator's three pager pages, creating a new commercial, housing-fund or
 * combined-loan fragment for positions 0, 1 and 2. getCount fixes the count at 3, so the pager
 * only asks for those positions.
 */
package com.lorrilio.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrilio.view.frg.CalculatorBankFrg;
import com.lorrilio.view.frg.CalculatorBlendFrg;
import com.lorrilio.view.frg.CalculatorGjjFrg;

/**
 * 贷款计算器的三页：0商业贷，1公积金，2组合贷
 */
public class CalculatorPageAdapter extends FragmentPagerAdapter {

	public CalculatorPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {
			fragment = new CalculatorBankFrg();
		} else if (position == 1) {
			fragment = new CalculatorGjjFrg();
		} else if (position == 2) {
			fragment = new CalculatorBlendFrg();
		}
		// Any other position would return null; the count of 3 keeps such positions from being
		// requested.
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
