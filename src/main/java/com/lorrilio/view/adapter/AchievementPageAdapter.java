/*
 * Feeds a four-page fragment pager: position 0 builds an AchievementFrg, and positions 1 to 3 each
 * build a fresh AchieveDetailFrg with no arguments. getCount fixes the page count at 4, and any
 * other position makes getItem return null.
 */
package com.lorrilio.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrilio.view.frg.AchieveDetailFrg;
import com.lorrilio.view.frg.AchievementFrg;

public class AchievementPageAdapter extends FragmentPagerAdapter{

	public AchievementPageAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		if(position==0){
			fragment=new AchievementFrg();
		}else if(position==1){
			fragment=new AchieveDetailFrg();
		}else if(position==2){
			fragment=new AchieveDetailFrg();
		}
		else if(position==3){
			fragment=new AchieveDetailFrg();
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
