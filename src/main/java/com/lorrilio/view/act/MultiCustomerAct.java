/*
 * Lists customers of one category (pending appointment visits, customers to follow up, or overdue
 * customers) in tabs, each a MultiCustomerFrg built with an op code. The intent's type picks the
 * title and which label and op arrays feed the tabs. The intent's bean carries filter data and,
 * for DF_CUS, decides which tab opens first. initView(Bundle) must read bean and type before
 * calling initTitle and initTabView, since both branch on them. Header clicks switch the tab host
 * through onTabClick.
 */
package com.lorrilio.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.frg.MultiCustomerFrg;
import com.lorrilio.view.widget.TabChangeView;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 多客户筛选 , 本周新访客户
 * 
 */
public class MultiCustomerAct extends BaseFragAct implements TabChangeView.OnTabClickListener {

	// 类型
	public static final int DF_CUS = 1;// 预约待访客户
	public static final int DGJ_CUS = 2;// 待跟进客户
	public static final int YUQI_CUS = 3;// 逾期客户
	private static final String[] VISIT_CUSTOMERS = new String[] { "新访", "再访", "新增" };
	private static final String[] VISIT_CUSTOMERS_OP = new String[] { "2", "3", "1" };

	private static final String[] TO_FOLLOW_UP = new String[] { "经理分配", "客户池抢入" };
	private static final String[] TO_FOLLOW_UP_OP = new String[] { "14", "15" };
	private static final String[] YU_QI = new String[] { "跟进", "签约" };
	private static final String[] YU_QI_OP = new String[] { "13", "19" };

	public MultiCustomer bean;
	private FragmentTabHost mTabHost;
	public int type;
	private TabChangeView tabChangeView;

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

		bean = (MultiCustomer) getIntent().getSerializableExtra("bean");
		// With no bean in the intent, a fresh one gets tag "0", so a DF_CUS screen then shows the
		// this-year title.
		if (bean == null) {
			bean = new MultiCustomer();
			bean.tag = "0";
		}
		type = getIntent().getIntExtra("type", 0);
		initTitle();
		tabChangeView = (TabChangeView) findViewById(R.id.tab_cv);
		tabChangeView.setOnTabClickListener(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		initTabView();

		// For DF_CUS, op "3" opens tab 1 and op "1" opens tab 2. Any other op, including "2" or
		// null, leaves the first tab showing.
		if (type == DF_CUS) {
			if (VISIT_CUSTOMERS_OP[1].equals(bean.op)) {
				tabChangeView.barTabClick(1, VISIT_CUSTOMERS[1]);
				tabChangeView.setCurPosition(1);

			} else if (VISIT_CUSTOMERS_OP[2].equals(bean.op)) {
				tabChangeView.barTabClick(2, VISIT_CUSTOMERS[2]);
				tabChangeView.setCurPosition(2);
			}
		}
	}

	private void initTitle() {
		// If type matches none of the three constants, id stays 0, and getString(0) throws
		// Resources.NotFoundException.
		int id = 0;
		if (type == DF_CUS) {// 预约待访
			if ("2".equals(bean.tag)) {
				id = R.string.this_week_customer;

			} else {
				id = R.string.this_year_customer;
			}

		} else if (type == DGJ_CUS) {// 待跟进
			id = R.string.to_follow_up;

		} else if (type == YUQI_CUS) {// 逾期客户
			id = R.string.over_date;

		}

		initTitleBar(true, getResources().getString(id));
		initTitleBarLine(true);
	}

	private void initTabView() {
		// Defaults to 2 tabs, the size shared by the follow-up and overdue arrays. DF_CUS switches
		// to 3, the size of the visit arrays.
		int length = TO_FOLLOW_UP.length;
		if (type == DF_CUS) {
			length = VISIT_CUSTOMERS.length;
		}
		ArrayList<ConditionsResult> list = new ArrayList<ConditionsResult>(length);
		String tag = "";
		String op = "";
		for (int i = 0; i < length; i++) {
			ConditionsResult item = new ConditionsResult();
			if (type == DF_CUS) {
				tag = VISIT_CUSTOMERS[i];
				op = VISIT_CUSTOMERS_OP[i];

			} else if (type == DGJ_CUS) {
				tag = TO_FOLLOW_UP[i];
				op = TO_FOLLOW_UP_OP[i];

			} else if (type == YUQI_CUS) {
				tag = YU_QI[i];
				op = YU_QI_OP[i];

			}
			item.key = tag;
			item.value = tag;
			list.add(item);
			// Each tab spec is keyed by its visible label, and the fragment receives only the op.
			// For example, YUQI_CUS at index 1 gives tab "签约" with op "19".
			mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag), MultiCustomerFrg.class,
					MultiCustomerFrg.buildBundle(op));
		}

		tabChangeView.setList(list);
	}

	@Override
	public void onTabClick(int position, String tag) {
		mTabHost.setCurrentTab(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
