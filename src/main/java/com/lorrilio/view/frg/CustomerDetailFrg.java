/*
 * Shows one customer's profile and follow-up records, and opens the screens that edit them.
 * initView builds the customer from the arguments, either a full CustomerInfo or just an id.
 * requestDetail then fills the profile and requestVisit fills the record rows. A child screen that
 * returns OK either hands back an updated detail or triggers a reload, and it sets changed.
 * setResult then keeps RESULT_OK with the current customer on the host activity. The system
 * dictionary is fetched when absent because the sex, source and intent labels are looked up
 * through it.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.bean.Comm;
import com.lorrilio.bean.CommResult;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.SYSDictResult;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.UpdateSysCallBack;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.VisitAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户详情：客户资料、回访提醒、资料收集、跟客记录，以及由此打开的各界面。
 * 有改动时以RESULT_OK返回"customer"(CustomerInfo)
 */
public class CustomerDetailFrg extends BaseFrg {

	/**
	 * onActivityResult handles only M_13_REQUEST, VISIT_REQUEST and EDIT_REC_REQUEST specially;
	 * every other code goes to the generic detail refresh, which is why both transaction screens
	 * can share TRAN_REQUEST.
	 */
	private static final int VISIT_REQUEST = 1;
	private static final int EDIT_REC_REQUEST = 2;
	private static final int REMIND_REQUEST = 3;
	private static final int FILE_REQUEST = 4;
	private static final int M_13_REQUEST = 5;
	private static final int TAG_REQUEST = 6;
	private static final int TRAN_REQUEST = 7;
	private static final int CALC_REQUEST = 8;

	private CustomerInfo customer;
	/**
	 * Null until the first successful detail reply. Clicks that depend on it do nothing until
	 * then.
	 */
	private UserDetail detail;
	private VisitAdapter visitAdapter;
	private LinearLayout visitLayout;
	/**
	 * 从详情打开的界面改动过客户
	 */
	private boolean changed;

	public static Bundle buildBundle(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		return bundle;
	}

	public static Bundle buildBundle(CustomerInfo customer) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer", customer);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_customer_detail;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "客户详情");
		// getArguments is used without a null check, so this screen needs a bundle from one of the
		// buildBundle methods. With only an id passed, the other customer fields are filled later
		// by showDetail.
		customer = (CustomerInfo) getArguments().getSerializable("customer");
		if (customer == null) {
			customer = new CustomerInfo();
			customer.id = getArguments().getString("id");
		}
		visitAdapter = new VisitAdapter(mContext);
		visitLayout = (LinearLayout) findViewById(R.id.visit_layout);
		int[] ids = { R.id.call_phone_iv, R.id.send_msg_iv, R.id.ding_shi_tv, R.id.file_list_tv, R.id.visit_tv, R.id.m_13_layout, R.id.customer_tag_tv, R.id.tran_tv, R.id.tran_btn, R.id.calculator_records_tv };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		requestDetail();
		requestVisit();
		// 字典用来显示性别、来源、成交意向
		if (UpdateSysDict.getInstance().getSysDict(mContext) == null) {
			UpdateSysDict.getInstance().updateSys(mContext, false, new UpdateSysCallBack() {
				@Override
				public void callBack(SYSDictResult result) {
					if (detail != null) {
						showDetail();
					}
				}
			});
		}
	}

	private void requestDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", customer.id);
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.USER_DETAIL, map), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else if (netData.headInfo.isFailed()) {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				} else if (netData.getExtraObject() != null) {
					detail = (UserDetail) netData.getExtraObject();
					showDetail();
				}
			}
		}).execute();
	}

	private void requestVisit() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", customer.id);
		new NetDataTask(mContext, false, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.USER_FOLLOW_LIST, map), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else if (netData.headInfo.isSuccess() && netData.getExtraObject() != null) {
					visitAdapter.setList(((CommResult) netData.getExtraObject()).info);
					showVisit();
				}
			}
		}).execute();
	}

	private void showDetail() {
		setText(R.id.name_value_tv, detail.getValue("name"));
		setText(R.id.sex_age_tv, CustomerUtil.getSysVale(mContext, "sex", detail.getValue("sex")));
		setText(R.id.telphone_value_tv, detail.getValue("phone"));
		setText(R.id.wsd_tv, "完善度：" + detail.getValue("wsd") + "%");
		setText(R.id.addsource_value_tv, "来源：" + CustomerUtil.getSysVale(mContext, "addsource", detail.getValue("addsource")));
		setText(R.id.m_13_tv, CustomerUtil.getSysVale(mContext, "m_13", detail.getValue("m_13")));
		String date = detail.getValue("yuyue_date");
		// The reminder shows only month and day, taken from characters 4–5 and 6–7 of a yyyyMMdd
		// value. Any other length, such as "0", shows as not set.
		if (date.length() == 8) {
			setText(R.id.ding_shi_tv, "回访提醒：" + getString(R.string.yuyue_date, date.substring(4, 6), date.substring(6, 8)) + " " + detail.getValue("yuyue_text"));
		} else {
			setText(R.id.ding_shi_tv, "回访提醒：未设置");
		}
		setText(R.id.file_list_tv, "资料收集：" + detail.getValue("zl_view"));
		// Server values are copied back into customer so the result handed to the caller carries
		// the latest profile.
		customer.name = detail.getValue("name");
		customer.phone = detail.getValue("phone");
		customer.m_13 = detail.getValue("m_13");
		customer.is_love = detail.getValue("is_love");
		customer.zl_info = detail.getValue("zl_info");
		customer.zl_per = detail.getValue("zl_per");
		customer.yuyue_date = detail.getValue("yuyue_date");
		customer.wsd = detail.getValue("wsd");
		// setResult writes only when changed is true, so just viewing the customer leaves the
		// caller's result untouched.
		setResult();
	}

	private void showVisit() {
		// The rows are rebuilt from scratch on each reload. The adapter only supplies row views
		// here and is never attached to a list.
		visitLayout.removeAllViews();
		int count = visitAdapter.getCount();
		findViewById(R.id.visit_no_tv).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < count; i++) {
			final Comm comm = visitAdapter.getItem(i);
			View row = visitAdapter.getView(i, null, visitLayout);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentSingleAct.LaunchActFroResult(CustomerDetailFrg.this, EDIT_REC_REQUEST, EditVisitRecFrg.class, EditVisitRecFrg.buildBundle(comm));
				}
			});
			visitLayout.addView(row);
			// Any record with comm_class "2" sets addVisitRecType to "2" on the customer.
			if ("2".equals(comm.comm_class)) {
				customer.addVisitRecType = "2";
			}
		}
		setResult();
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The phone, follow-up, tag and calculator actions work before the detail loads. Every
		// action after the empty detail == null branch needs the loaded detail.
		if (id == R.id.call_phone_iv) {
			OtherUtils.callPhone(mContext, customer.phone);
		} else if (id == R.id.visit_tv) {
			FragmentSingleAct.LaunchActFroResult(this, VISIT_REQUEST, CustomerVisitFrg.class, CustomerVisitFrg.buildBundle(customer.id));
		} else if (id == R.id.customer_tag_tv) {
			FragmentSingleAct.LaunchActFroResult(this, TAG_REQUEST, CustomerTagFrg.class);
		} else if (id == R.id.calculator_records_tv) {
			FragmentSingleAct.LaunchActFroResult(this, CALC_REQUEST, CalculatorListFrg.class, CalculatorListFrg.buildBundle(2, customer.id));
		} else if (detail == null) {
			// 详情未取到时不打开依赖它的界面
		} else if (id == R.id.send_msg_iv) {
			ArrayList<CustomerInfo> list = new ArrayList<CustomerInfo>();
			list.add(customer);
			FragmentSingleAct.LaunchAct(mContext, SendMsgToCustomerFrg.class, SendMsgToCustomerFrg.buildBundle(list));
		} else if (id == R.id.ding_shi_tv) {
			FragmentSingleAct.LaunchActFroResult(this, REMIND_REQUEST, AddVisitRemindFrg.class, AddVisitRemindFrg.buildBundle(detail));
		} else if (id == R.id.file_list_tv) {
			FragmentSingleAct.LaunchActFroResult(this, FILE_REQUEST, CustomerFileFrg.class, CustomerFileFrg.buildBundle(null, detail));
		} else if (id == R.id.tran_tv) {
			FragmentSingleAct.LaunchActFroResult(this, TRAN_REQUEST, TranDetailFrg.class, TranDetailFrg.buildBundle(2, detail));
		} else if (id == R.id.tran_btn) {
			FragmentSingleAct.LaunchActFroResult(this, TRAN_REQUEST, UserTranViewFrg.class, UserTranViewFrg.buildBundle(UserTranViewFrg.ADD_REN_GOU, detail));
		} else if (id == R.id.m_13_layout) {
			ArrayList<String> values = new ArrayList<String>();
			ArrayList<String> keys = new ArrayList<String>();
			CustomerUtil.getSysValueAll(mContext, values, keys, "m_13");
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			// The current intent key's position preselects the chooser; a key missing from the
			// dictionary gives -1.
			bundle.putInt("curPosition", keys.indexOf(detail.getValue("m_13")));
			ChooseConditionsAct.LaunchActFroResult(this, M_13_REQUEST, bundle);
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing and does not set changed.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == M_13_REQUEST) {
			ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
			// The new intent is sent to the server. changed is set only when that edit succeeds,
			// not here.
			if (!TextUtils.isEmpty(result.key)) {
				edit("m_13", result.key);
			}
			return;
		}
		// The record screens also reload the record list, then fall through to refresh the detail
		// as well.
		if (requestCode == VISIT_REQUEST || requestCode == EDIT_REC_REQUEST) {
			requestVisit();
		}
		// A child that returns its updated detail under "detail" saves a request; otherwise the
		// detail is fetched again.
		if (data != null && data.getSerializableExtra("detail") != null) {
			detail = (UserDetail) data.getSerializableExtra("detail");
			showDetail();
		} else {
			requestDetail();
		}
		// Every OK result from a child, except the intent chooser, counts as a change.
		changed = true;
		// This call covers the refetch path at once; showDetail calls setResult again when the new
		// detail arrives.
		setResult();
	}

	/**
	 * 修改客户的一项资料，成功后重新取详情
	 */
	private void edit(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", customer.id);
		map.put(key, value);
		new NetDataTask(mContext, getString(R.string.submit_message), NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.EDIT_USER_INFO, map), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else {
					// The server message is shown on both success and failure.
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
					if (netData.headInfo.isSuccess()) {
						changed = true;
						requestDetail();
					}
				}
			}
		}).execute();
	}

	private void setResult() {
		if (changed) {
			Intent i = new Intent();
			// The same CustomerInfo is put again on each call, so the last call wins and carries
			// the newest copied fields.
			i.putExtra("customer", customer);
			getActivity().setResult(Activity.RESULT_OK, i);
		}
	}
}
