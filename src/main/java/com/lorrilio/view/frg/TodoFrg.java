package com.lorrilio.view.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.bean.UserTran;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.AchieveDetailAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.act.MultiCustomerAct;
import com.lorrilio.view.adapter.AchievementPageAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 待办：提醒数、业绩页
 */
public class TodoFrg extends BaseFrg {

	private ViewPager page_v;

	@Override
	protected int contentView() {
		return R.layout.frg_todo;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(R.string.to_do_tab);
		findViewById(R.id.ding_shi_layout).setOnClickListener(this);
		findViewById(R.id.dai_gen_jin_layout).setOnClickListener(this);
		findViewById(R.id.yu_qi_layout).setOnClickListener(this);
		findViewById(R.id.week_tran_tv).setOnClickListener(this);
		findViewById(R.id.year_tran_tv).setOnClickListener(this);
		findViewById(R.id.today_achieve_tv).setOnClickListener(this);
		findViewById(R.id.month_achieve_tv).setOnClickListener(this);
		findViewById(R.id.year_achieve_tv).setOnClickListener(this);
		// 业绩页建好视图后填数据
		getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			// Pages are filled from whatever is in the App cache at the moment each child view is
			// created.
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				fillPage(f, App.getInstance().getTodoInfo());
			}
		}, false);
		page_v = (ViewPager) findViewById(R.id.page_v);
		// Keeps up to three pages on each side of the current one alive, so filled pages are not
		// torn down and rebuilt on every swipe.
		page_v.setOffscreenPageLimit(3);
		page_v.setAdapter(new AchievementPageAdapter(getChildFragmentManager()));
		// Cached values appear at once; onResume replaces them when its request succeeds.
		fillView(App.getInstance().getTodoInfo());
	}

	@Override
	public void onResume() {
		super.onResume();
		// TODO_INFO 即重新登录，取最新的待办数据
		AccountInfo account = App.getInstance().getAccount();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", account.phone);
		map.put("pwd", account.pwd);
		new NetDataTask(mContext, false, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.TODO_INFO, map), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				// isAdded guards against a reply that arrives after the fragment is detached. A
				// failure changes nothing, so the cached values stay on screen.
				if (e == null && netData.headInfo.isSuccess() && isAdded()) {
					LoginResult result = (LoginResult) netData.getExtraObject();
					App.getInstance().setTodoInfo(result.info);
					fillView(result.info);
					// Refills pages that already exist; pages created later are filled by the
					// lifecycle callback.
					for (Fragment f : getChildFragmentManager().getFragments()) {
						fillPage(f, result.info);
					}
				}
			}
		}).execute();
	}

	private void fillView(LoginResult.TodoInfo todo) {
		// With no data the count views keep what they showed before.
		if (todo == null || todo.tixing == null) {
			return;
		}
		((TextView) findViewById(R.id.ding_shi_tv)).setText(count(todo.tixing.ding_shi) + "");
		((TextView) findViewById(R.id.dai_gen_jin_tv)).setText(count(todo.tixing.dai_gen_jin) + "");
		((TextView) findViewById(R.id.yu_qi_tv)).setText(count(todo.tixing.yu_qi) + "");
	}

	private int count(LoginResult.SortTiXing sort) {
		// Counts are kept per project: the current project code selects the entry in sort.data,
		// and a missing sort, data map or entry gives 0.
		LoginResult.ProTiXing pro = sort == null || sort.data == null ? null : sort.data.get(App.getInstance().getProCode());
		return pro == null ? 0 : pro.cnt;
	}

	/** 第0页本月业绩，第1-3页今日/本周/本月数据 */
	private void fillPage(Fragment f, LoginResult.TodoInfo todo) {
		// A page without a view yet is skipped; the lifecycle callback fills it once its view is
		// created.
		if (todo == null || todo.yeji == null || f.getView() == null) {
			return;
		}
		if (f instanceof AchievementFrg) {
			((AchievementFrg) f).refershViewData(todo);
		} else if (f instanceof AchieveDetailFrg && f.getTag() != null) {
			// The position is the number after the last ':' in the fragment tag, e.g. a tag ending
			// in ":2" gives 2.
			int position = Integer.parseInt(f.getTag().substring(f.getTag().lastIndexOf(':') + 1));
			// Position 1 takes day, 2 takes week, and every other value takes month.
			LoginResult.AchieveTime time = position == 1 ? todo.yeji.day : position == 2 ? todo.yeji.week : todo.yeji.month;
			((AchieveDetailFrg) f).initViewData(position, time);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ding_shi_layout || id == R.id.dai_gen_jin_layout || id == R.id.yu_qi_layout) {
			MultiCustomer bean = new MultiCustomer();
			// All three reminder layouts send tag "2" and differ only in the "type" extra chosen
			// from the clicked layout.
			bean.tag = "2";
			Intent intent = new Intent(mContext, MultiCustomerAct.class);
			intent.putExtra("bean", bean);
			intent.putExtra("type", id == R.id.ding_shi_layout ? MultiCustomerAct.DF_CUS : id == R.id.dai_gen_jin_layout ? MultiCustomerAct.DGJ_CUS : MultiCustomerAct.YUQI_CUS);
			startActivity(intent);
		} else if (id == R.id.week_tran_tv || id == R.id.year_tran_tv) {
			UserTran tran = new UserTran();
			tran.seach_type = UserTranListFrg.SEARCH_FROM_ALL;
			// The week view sends time_type "2" and the year view sends "4".
			tran.time_type = id == R.id.week_tran_tv ? "2" : "4";
			FragmentSingleAct.LaunchAct(mContext, UserTranListFrg.class, UserTranListFrg.buildBundle(tran));
		} else if (id == R.id.today_achieve_tv || id == R.id.month_achieve_tv || id == R.id.year_achieve_tv) {
			// 今日、本月、本年的认购/签约
			Intent intent = new Intent(mContext, AchieveDetailAct.class);
			// Position is always 0; the tag is "1" for today, "2" for month and "3" for year.
			intent.putExtra("position", 0);
			intent.putExtra("tag", id == R.id.today_achieve_tv ? "1" : id == R.id.month_achieve_tv ? "2" : "3");
			startActivity(intent);
		}
		super.onClick(v);
	}
}
