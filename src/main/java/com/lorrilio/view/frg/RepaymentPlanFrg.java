/*
 * Shows the payment plans of a TranInfo passed in through buildBundle and lets the user add and
 * remove them, handing the updated transaction back to the calling activity. The title bar's right
 * button leads to onClick, which sums the existing pay_amount values and, while that sum is below
 * ht_amount, launches AddRepaymentPlanFrg with the amount still open. onActivityResult appends the
 * plan it returns, and a long press removes a row. Both paths then call publishResult, which, for
 * types other than 3 and 8, rebuilds tran.payment_plan from the adapter and sets RESULT_OK with
 * the transaction.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.bean.PaymentPlan;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.RepaymentPlanAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 付款计划
 * 
 */
public class RepaymentPlanFrg extends BaseFrg implements AdapterView.OnItemLongClickListener  {

	private int type;
	/**
	 * Request code that marks results coming back from the add screen.
	 */
	private static final int ADD_PAY_MENT_PLAN = 55;// 添加付款计划

	private RepaymentPlanAdapter mAdapter;
	private TranInfo tran;
	private View no_content_layout;
	private ListView list_lv;

	/**
	 * The keys written here must match the ones initView reads.
	 */
	public static Bundle buildBundle(int type, TranInfo tran) {
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putSerializable("tran", tran);
		return data;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_list;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		if (getArguments() != null) {
			type = getArguments().getInt("type");
			tran = (TranInfo) getArguments().getSerializable("tran");
			// 类型 3 和 8 只读，不显示“添加”
			if (type != 3 && type != 8) {
				initTitleBar(true, "付款计划", "添加");
			} else {
				initTitleBar(true, "付款计划");
			}
			list_lv = (ListView) findViewById(R.id.list_lv);
			list_lv.setOnItemLongClickListener(this);
			no_content_layout = findViewById(R.id.no_content_layout);
			mAdapter = new RepaymentPlanAdapter(mContext);
			list_lv.setAdapter(mAdapter);
			// Requires a non-null tran; an empty or missing payment_plan leaves the adapter empty
			// and the placeholder shown.
			if (!OtherUtils.isListEmpty(tran.payment_plan)) {
				mAdapter.setList(tran.payment_plan);
				mAdapter.notifyDataSetChanged();
			}
			if (mAdapter.getCount() == 0) {
				no_content_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void publishResult() {
		if (type != 3 && type != 8) {
			// Starts from a fresh empty list, so when every row has been removed an empty list is
			// published instead of the old plans.
			tran.payment_plan = new ArrayList<PaymentPlan>();
			if (mAdapter.getCount() > 0) {
				tran.payment_plan = mAdapter.getList();
			}
			Intent i = new Intent();
			i.putExtra("tran", tran);
			// Each add or remove replaces the result, so the state at the moment the activity
			// finishes is what the caller receives.
			getActivity().setResult(Activity.RESULT_OK, i);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:

			// Example: with ht_amount 100000 and plans of 30000 and 50000, over is 80000, so the
			// add screen is offered 20000; at a sum of 100000 or more, a toast is shown instead.
			double over = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				PaymentPlan plan = mAdapter.getItem(i);
				over = over + OtherUtils.strTodouble(plan.pay_amount);
			}
			if (over >= tran.ht_amount) {
				ExceptionHandler.toastException(mContext, "付款金额总和已超出签约金额");
				// Returning here also skips super.onClick.
				return;
			} else {
				FragmentSingleAct.LaunchActFroResult(this, ADD_PAY_MENT_PLAN,
						AddRepaymentPlanFrg.class,
						AddRepaymentPlanFrg.buildBundle(tran.ht_amount - over));
			}

			break;

		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_PAY_MENT_PLAN
				&& resultCode == Activity.RESULT_OK && data != null) {
			PaymentPlan plan = (PaymentPlan) data
					.getSerializableExtra("plan");
			mAdapter.add(plan);
			mAdapter.notifyDataSetChanged();
			// At least one plan now exists, so the placeholder is hidden.
			no_content_layout.setVisibility(View.GONE);
			publishResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Removes the row for any type, including the read-only ones, although publishResult sets
		// no result for those.
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();
		publishResult();
		if (mAdapter.getCount() == 0) {
			no_content_layout.setVisibility(View.VISIBLE);
		}
		// False leaves the long click unconsumed.
		return false;
	}
}
