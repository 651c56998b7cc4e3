/*
 * Shows, creates or edits one transaction, with the mode picked by the integer "type" argument.
 * The two view modes load the record from the server into detail and fill read-only widgets. The
 * edit modes fill editable widgets from a passed UserDetail (ADD_REN_GOU) or TranInfo (the
 * others). initView inflates only the ViewStub sections a mode needs. Picker rows launch child
 * screens with CHOOSE_CONDITIONS_REQUESTCODE and record the tapped row in clickView;
 * onActivityResult then writes the returned key into add (ADD_REN_GOU) or detail (other modes).
 * The add_btn handler copies inputs and detail into add, checks the required values in a fixed
 * order and posts them, finishing with RESULT_OK on success.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AddTranDetail;
import com.lorrilio.bean.CoOwner;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.UserTranResult;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.UserTranView;
import com.google.gson.Gson;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 交易详情
 */
public class UserTranViewFrg extends BaseFrg implements
		PopupWindow.OnDismissListener, UserTranView.OnPopupClickListener {

	/**
	 * Mode for a new record built from a UserDetail. It is the only mode whose picker results are
	 * stored straight into add rather than into detail.
	 */
	public static final int ADD_REN_GOU = 1;

	/**
	 * Used both as a mode and as the request code when onSigned opens this screen in that mode, so
	 * a RESULT_OK return makes the caller call requestData again.
	 */
	public static final int ADD_QIAN_YUE = 2;

	/**
	 * View mode loaded through DEAL_DETAIL using tran's user_id and trans_id. It is the only mode
	 * whose title bar can get the popup menu button.
	 */
	public static final int TRAN_DETAIL = 3;

	/**
	 * Edit mode and request code. The house section is editable, while customer fields are
	 * display-only and are submitted from detail with type "4".
	 */
	public static final int CHANGE_HOUSE = 5;

	/**
	 * Edit mode and request code. Both the order/house and customer sections are display-only
	 * here, and the record is submitted with type "7".
	 */
	public static final int CHANGE_PROFILE = 6;

	/**
	 * One request code shared by every picker launched from the form. Which picker answered is
	 * told apart by clickView's id, not by this code.
	 */
	public static final int CHOOSE_CONDITIONS_REQUESTCODE = 55;

	/**
	 * Edit mode and request code. Order type and house are display-only; name, card id and address
	 * stay editable and are sent with type "3".
	 */
	public static final int RE_NAME = 4;

	/**
	 * Request code only, for the cancel screen opened by onCancle. A RESULT_OK return finishes
	 * this screen with RESULT_OK as well.
	 */
	public static final int CANCEL_ORDER = 77;

	/**
	 * Request code for the screen opened by onDelay. A RESULT_OK return reloads the record through
	 * requestData.
	 */
	public static final int DATE_DELAY = 66;
	
	/**
	 * View mode loaded through TRAN_SP_DETAIL by checks_id. It also inflates section G for the
	 * check person, result, time and opinion.
	 */
	public static final int CHECK_DETAIL = 8;
	
	/**
	 * Mode read from the arguments. It stays 0 when no arguments are given, and then no section is
	 * inflated.
	 */
	private int type;

	/**
	 * Each section A to F has an editable (_et_) and a display (_sw_) stub, and a mode inflates at
	 * most one of the pair. A ViewStub can be inflated only once, so each findViewById* helper
	 * must run at most once per view.
	 */
	private ViewStub a_et_layout;

	private ViewStub a_sw_layout;

	private ViewStub b_et_layout;

	private ViewStub b_sw_layout;

	private ViewStub c_et_layout;

	private ViewStub c_sw_layout;

	private ViewStub d_et_layout;

	private ViewStub d_sw_layout;

	private ViewStub f_et_layout;

	private ViewStub f_sw_layout;

	/**
	 * Holds add_btn. It is inflated in every edit mode and in neither view mode.
	 */
	private ViewStub h_layout;

	private ViewStub g_layout;

	/**
	 * The widget fields below stay null unless their section was inflated for the current mode.
	 * Any code that touches them has to follow the same mode branches as initView.
	 */
	private TextView order_type_et_tv;

	private TextView order_type_sw_tv;

	private EditText name_et_tv;

	private TextView name_sw_tv;

	private EditText amount_et_tv;

	private TextView amount_sw_tv;

	private EditText ht_amount_et_tv;

	private TextView ht_amount_sw_tv;

	private View pay_type_et_layout;

	private TextView pay_type_et_tv;

	private TextView pay_type_sw_tv;

	private View qy_time_et_layout;

	private TextView qy_time_et_tv;

	private TextView qy_time_sw_tv;

	private EditText dis_count_et_tv;

	private TextView dis_count_sw_tv;

	private View bank_et_layout;

	private EditText id_card__et_tv;

	private TextView id_card__sw_tv;

	private View house_et_layout;

	private View m_16_et_layout;

	private TextView m_16_et_tv;

	private TextView m_16_sw_tv;

	private View m_19_et_layout;

	private TextView m_19_et_tv;

	private TextView m_19_sw_tv;

	private EditText house_add_et_tv;

	private TextView house_add_sw_tv;

	private View property_owners_et_layout;

	private TextView property_owners_et_tv;

	private TextView property_owners_sw_tv;

	private EditText special_remark_et_tv;

	private TextView special_remark_sw_tv;

	private TextView bank_et_tv;

	private TextView bank_sw_tv;

	private View pay_year_et_layout;

	private TextView pay_year_et_tv;

	private TextView pay_year_sw_tv;

	private View pay_plan_et_layout;

	private TextView pay_plan_et_tv;

	private View pay_plan_sw_layout;

	private TextView pay_plan_sw_tv;

	private View need_file_et_layout;

	private TextView need_file_et_tv;

	private View need_file_sw_layout;

	private TextView need_file_sw_tv;

	private EditText ht_code_et_tv;

	private TextView ht_code_sw_tv;

	private EditText remark_et_tv;

	private TextView remark_sw_tv;

	private Button add_btn;

	private View property_owners_sw_layout;

	private TextView check_person_tv;

	private TextView check_result_tv;

	private TextView check_remark_tv;

	private TextView check_time_tv;

	/**
	 * Last view passed to onClick, whether or not that click launched anything. onActivityResult
	 * reads its id to decide where a picker result belongs.
	 */
	private View clickView;

	/**
	 * Built only by initPopupWindow, which runs only in TRAN_DETAIL after data loads and only for
	 * matching tran_type values. It stays null in other modes, which onClick and the popup
	 * callbacks check.
	 */
	private PopupWindow popupWindow;

	private UserTranView tranView;

	/**
	 * Record being shown or edited. In edit modes it comes from the "tran" argument; in view modes
	 * it is the first item of the server result. The payment-plan and file pickers replace it with
	 * the object they return.
	 */
	private TranInfo detail;

	/**
	 * Payload created in initView for any mode with arguments. It is filled field by field and
	 * posted to ADD_USER_TRANS by the add_btn handler.
	 */
	private AddTranDetail add;

	/**
	 * Co-owner list handed to CoOwnerFrg. In edit modes it is taken from detail before each
	 * launch; in ADD_REN_GOU it keeps the last picked list and is null before the first pick.
	 */
	private ArrayList<CoOwner> owners;
	
	/**
	 * The TranInfo argument in view modes. Only its ids and handle_state are read; every shown
	 * value comes from detail once requestData returns.
	 */
	private TranInfo tran;

	@Override
	protected int contentView() {
		return R.layout.frg_user_tran_view;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	/**
	 * Arguments for ADD_REN_GOU, the only mode that reads the "detail" key as a UserDetail.
	 */
	public static Bundle buildBundle(int type, UserDetail userDetail) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("detail", userDetail);
		return bundle;
	}

	/**
	 * Arguments for modes that read the "tran" key. The popup callbacks use this to open a new
	 * instance of this screen with the loaded detail.
	 */
	public static Bundle buildBundle(int type, TranInfo tran) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("tran", tran);
		return bundle;
	}

	/**
	 * Panning the window keeps a focused input visible above the soft keyboard. Each mode branch
	 * then sets the title, inflates its sections and fills them: view modes fill asynchronously
	 * through requestData, edit modes fill immediately through refreshQYView.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (getArguments() != null) {
			type = getArguments().getInt("type");
			// Created for every mode before branching, so later steps can always write into it.
			add = new AddTranDetail();
			if (type == ADD_REN_GOU) {
				initTitleBar(true, "发起认购");
				findViewByIdAet();
				findViewByIdBet();
				findViewByIdCet();
				findViewByIdFet();
				findViewByIdH();
				// Server type code for a new record. The other edit modes set their own code only
				// when add_btn is pressed.
				add.type = "1";
				UserDetail user = (UserDetail) getArguments().getSerializable(
						"detail");
				// Values copied from the UserDetail become the defaults that the submit handler
				// later overwrites with whatever the user typed.
				add.user_id = user.getValue("id");
				add.name = user.getValue("name");
				add.card_id = user.getValue("card_id");
				add.m_16 = user.getValue("m_16");
				add.m_19 = user.getValue("m_19");
				order_type_et_tv.setText("认购");
				if (!TextUtils.isEmpty(add.name)) {
					name_et_tv.setText(add.name);

					// Moves the cursor after the prefilled name so typing appends to it.
					name_et_tv.setSelection(add.name.length());
				}
				if (!TextUtils.isEmpty(add.card_id)) {
					id_card__et_tv.setText(add.card_id);
				}
				if (!TextUtils.isEmpty(add.m_16)) {
					// add keeps the key from UserDetail, while the row shows the display text that
					// getSysVale looks up for that key.
					m_16_et_tv.setText(CustomerUtil.getSysVale(mContext,
							"m_16", add.m_16));
				}
				if (!TextUtils.isEmpty(add.m_19)) {
					m_19_et_tv.setText(CustomerUtil.getSysVale(mContext,
							"m_19", add.m_19));
				}
				// Default signing date is today plus 7 days. add stores it as whole seconds
				// (millis / 1000) and the label formats the millis; for example 1,700,000,000,123
				// ms is stored as "1700000000".
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_MONTH, 7);
				long time = calendar.getTimeInMillis();
				add.qianyue_time = String.valueOf(time / 1000);
				qy_time_et_tv.setText(TimeUtil.getTimesIntToStr(time,
						"yyyy年MM月dd日"));
				// A new record starts with no co-owners, shown as 无 until CoOwnerFrg returns a
				// list.
				property_owners_et_tv.setText("无");
			} else if (type == TRAN_DETAIL) {
				initTitleBar(true, "交易详情");
				tran = (TranInfo) getArguments().getSerializable("tran");
				// All display sections are inflated before requestData, so refreshDetailView can
				// fill them when the response arrives.
				findViewByIdAsw();
				findViewByIdBsw();
				findViewByIdCsw();
				findViewByIdDsw();
				findViewByIdFsw();
				requestData();
			} else if (type == CHECK_DETAIL) {
				initTitleBar(true, "交易详情");
				tran = (TranInfo) getArguments().getSerializable("tran");
				findViewByIdAsw();
				findViewByIdBsw();
				findViewByIdCsw();
				findViewByIdDsw();
				findViewByIdFsw();
				findViewByIdG();
				requestData();
			} else if (type == ADD_QIAN_YUE) {
				initTitleBar(true, "签约");
				findViewByIdAet();
				findViewByIdBet();
				findViewByIdCet();
				findViewByIdDet();
				findViewByIdFet();
				findViewByIdH();
				// detail comes directly from the caller, so refreshQYView can fill the form
				// without a network request.
				detail = (TranInfo) getArguments().getSerializable("tran");
				add_btn.setText("确定");
				refreshQYView();
			} else if (type == RE_NAME) {
				initTitleBar(true, "更名");
				// Section A is display-only, so refreshQYView writes order type and house into the
				// _sw_ widgets for this mode.
				findViewByIdAsw();
				findViewByIdBet();
				findViewByIdCet();
				findViewByIdDet();
				findViewByIdFet();
				findViewByIdH();
				detail = (TranInfo) getArguments().getSerializable("tran");
				add_btn.setText("确定");
				refreshQYView();
			} else if (type == CHANGE_HOUSE) {
				initTitleBar(true, "换房");
				// Section A stays editable so the house can be picked again; section B is
				// display-only.
				findViewByIdAet();
				findViewByIdBsw();
				findViewByIdCet();
				findViewByIdDet();
				findViewByIdFet();
				findViewByIdH();
				detail = (TranInfo) getArguments().getSerializable("tran");
				add_btn.setText("确定");
				refreshQYView();
			} else if (type == CHANGE_PROFILE) {
				initTitleBar(true, "资料变更");
				// Sections A and B are both display-only; only price, payment, document and remark
				// sections can be edited.
				findViewByIdAsw();
				findViewByIdBsw();
				findViewByIdCet();
				findViewByIdDet();
				findViewByIdFet();
				findViewByIdH();
				detail = (TranInfo) getArguments().getSerializable("tran");
				add_btn.setText("确定");
				refreshQYView();
			}

		}
	}

	/**
	 * Builds the parameters from tran according to the mode and runs NetDataTask. The callback
	 * toasts either the exception or a failed head message. On success it stores the first info
	 * item in detail and redraws. It runs again whenever a popup action returns RESULT_OK; an
	 * empty result leaves the old detail and views as they were.
	 */
	private void requestData() {
		HashMap<String, String> update = new HashMap<String, String>();
		// Only TRAN_DETAIL and CHECK_DETAIL set a target below; other modes never reach this
		// method from initView.
		NetConst.URL_TARGET target = null;
		if(type == TRAN_DETAIL) {
			update.put("user_id", tran.user_id);
			update.put("trans_id", tran.trans_id);
			target = NetConst.URL_TARGET.DEAL_DETAIL;
		} else if(type == CHECK_DETAIL) {
			update.put("checks_id", tran.checks_id);
			target = NetConst.URL_TARGET.TRAN_SP_DETAIL;
		}
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(target,
				update), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else {
					if (netData.headInfo.isFailed()) {
						ExceptionHandler.toastException(mContext,
								netData.headInfo.msg);
					} else {
						UserTranResult result = (UserTranResult) netData
								.getExtraObject();
						if (result != null
								&& !OtherUtils
										.isListEmpty(result.info)) {
							// Only the first element of the result list is used.
							detail = result.info
									.get(0);
							refreshDetailView();
						}
					}
				}
			}
		}).execute();
	}

	/**
	 * Writes detail into the display widgets, which exist only in the two view modes. For
	 * TRAN_DETAIL it also picks the title bar: with handle_state "0" the menu appears for
	 * tran_type "3" or "4", otherwise only for "3".
	 */
	protected void refreshDetailView() {
		if (detail != null) {
			if (type == TRAN_DETAIL) {
				if (tran.handle_state.equals("0")) {
					if (detail.tran_type.equals("3")
							|| detail.tran_type.equals("4")) {
						// The extra drawable adds the right_image button that onClick uses to open
						// and close the popup. The popup is rebuilt from the new detail on every
						// reload.
						initTitleBar(true, "交易详情", R.drawable.icon_customer_menu);
						initPopupWindow();
					} else {
						initTitleBar(true, "交易详情");
					}
				} else {
					if(TextUtils.equals("3", detail.tran_type)) {
						initTitleBar(true, "交易详情", R.drawable.icon_customer_menu);
						initPopupWindow();
					} else {
						initTitleBar(true, "交易详情");
					}
				}
				// The customer name comes from user_name in TRAN_DETAIL but from name in
				// CHECK_DETAIL.
				name_sw_tv.setText(detail.user_name);
			} else if (type == CHECK_DETAIL) {
				name_sw_tv.setText(detail.name);
				check_person_tv.setText(detail.sp_human);
				check_result_tv.setText(CustomerUtil.getSPState(detail.sp_state));
				check_time_tv.setText(detail.sp_time);
				check_remark_tv.setText(detail.sp_opinion);
			}
			order_type_sw_tv.setText(CustomerUtil.getSysVale(mContext,
					"tran_type", detail.tran_type));
			house_sw_tv.setText(detail.house_fullname);
			id_card__sw_tv.setText(detail.card_id);
			m_16_sw_tv.setText(CustomerUtil.getSysVale(mContext, "m_16",
					detail.m_16));
			m_19_sw_tv.setText(CustomerUtil.getSysVale(mContext, "m_19",
					detail.m_19));
			house_add_sw_tv.setText(detail.home_addr_info);
			// Shows the co-owner count with the 人 suffix, for example 2 owners gives "2人"; a count
			// of 0 gives "无".
			int count = OtherUtils.listSize(detail.property_owners_info);
			if (count == 0) {
				property_owners_sw_tv.setText("无");
			} else {
				property_owners_sw_tv.setText(count + "人");
			}
			// The cast to long drops any fraction before money formatting, for example 12345.6 is
			// formatted as 12345.
			amount_sw_tv.setText("￥" + OtherUtils.intToMoneyFormat((long) detail.amount));
			ht_amount_sw_tv.setText("￥" + OtherUtils.intToMoneyFormat((long) detail.ht_amount));
			pay_type_sw_tv.setText(CustomerUtil.getSysVale(mContext,
					"pay_type", detail.pay_type));
			// qianyue_time holds seconds, and 0 means no date, shown blank. Otherwise it is
			// multiplied by 1000 to get millis, for example 1700000000 becomes 1700000000000.
			if (detail.qianyue_time == 0) {
				qy_time_sw_tv.setText("");
			} else {
				qy_time_sw_tv.setText(TimeUtil.getTimesIntToStr(
						detail.qianyue_time * 1000, "yyyy年MM月dd日"));
			}
			dis_count_sw_tv.setText(detail.gfyh);
			special_remark_sw_tv.setText(detail.tsyd);
			bank_sw_tv.setText(detail.bank);
			// years is shown with the 年 suffix, or blank when empty.
			if (TextUtils.isEmpty(detail.years)) {
				pay_year_sw_tv.setText("");
			} else {
				pay_year_sw_tv.setText(detail.years + "年");
			}
			// Payment plan rows show only the number of entries, or 无 when there are none.
			int cnt = OtherUtils.listSize(detail.payment_plan);
			if (cnt == 0) {
				pay_plan_sw_tv.setText("无");
			} else {
				pay_plan_sw_tv.setText(cnt + "");
			}
			ht_code_sw_tv.setText(detail.ht_number);
			remark_sw_tv.setText(detail.remark);
			updateTranFileLayout(need_file_sw_tv);
		}
	}

	/**
	 * Fills the edit form from detail. The A and B sections are written to the _sw_ or _et_
	 * widgets to match what initView inflated: A is display-only in RE_NAME and CHANGE_PROFILE, B
	 * in CHANGE_HOUSE and CHANGE_PROFILE. These tests must change together with initView.
	 */
	private void refreshQYView() {
		if (detail != null) {
			if(type == RE_NAME || type == CHANGE_PROFILE){
			order_type_sw_tv.setText(CustomerUtil.getSysVale(mContext,
					"tran_type", detail.tran_type));
			house_sw_tv.setText(detail.house_fullname);
			} else {
				order_type_et_tv.setText(CustomerUtil.getSysVale(mContext,
						"tran_type", detail.tran_type));
				house_et_tv.setText(detail.house_fullname);
			}
			if (type == CHANGE_HOUSE || type == CHANGE_PROFILE) {
				name_sw_tv.setText(detail.user_name);
				id_card__sw_tv.setText(detail.card_id);
				m_16_sw_tv.setText(CustomerUtil.getSysVale(mContext, "m_16",
						detail.m_16));
				m_19_sw_tv.setText(CustomerUtil.getSysVale(mContext, "m_19",
						detail.m_19));
				house_add_sw_tv.setText(detail.home_addr_info);
				int count = OtherUtils.listSize(detail.property_owners_info);
				if (count == 0) {
					property_owners_sw_tv.setText("无");
				} else {
					property_owners_sw_tv.setText(count + "人");
				}
			} else {
				name_et_tv.setText(detail.user_name);
				// Puts the cursor after the name so edits append.
				name_et_tv.setSelection(detail.user_name.length());
				id_card__et_tv.setText(detail.card_id);
				m_16_et_tv.setText(CustomerUtil.getSysVale(mContext, "m_16",
						detail.m_16));
				m_19_et_tv.setText(CustomerUtil.getSysVale(mContext, "m_19",
						detail.m_19));
				house_add_et_tv.setText(detail.home_addr_info);
				int count = OtherUtils.listSize(detail.property_owners_info);
				if (count == 0) {
					property_owners_et_tv.setText("无");
				} else {
					property_owners_et_tv.setText(count + "人");
				}
			}
			// Amounts are shown as plain integers, without the currency sign or grouping, so the
			// submit handler can send the typed text back as is.
			amount_et_tv.setText((long) detail.amount + "");
			amount_et_tv.setSelection(String.valueOf((long) detail.amount).length());
			ht_amount_et_tv.setText((long) detail.ht_amount + "");
			pay_type_et_tv.setText(CustomerUtil.getSysVale(mContext,
					"pay_type", detail.pay_type));
			// Same seconds convention as the display view: 0 leaves the date blank.
			if (detail.qianyue_time == 0) {
				qy_time_et_tv.setText("");
			} else {
				qy_time_et_tv.setText(TimeUtil.getTimesIntToStr(
						detail.qianyue_time * 1000, "yyyy年MM月dd日"));
			}
			dis_count_et_tv.setText(detail.gfyh);
			special_remark_et_tv.setText(detail.tsyd);
			bank_et_tv.setText(detail.bank);
			if (TextUtils.isEmpty(detail.years)) {
				pay_year_et_tv.setText("");
			} else {
				pay_year_et_tv.setText(detail.years + "年");
			}
			int cnt = OtherUtils.listSize(detail.payment_plan);
			if (cnt == 0) {
				pay_plan_et_tv.setText("无");
			} else {
				pay_plan_et_tv.setText(cnt + "");
			}
			ht_code_et_tv.setText(detail.ht_number);
			
			updateTranFileLayout(need_file_et_tv);
		}
	}
	
	/**
	 * 统计 file_list 中值为 "0" 的资料数量并显示
	 */
	private void updateTranFileLayout(TextView tv) {
		// Only the value of the first key each map returns is checked. For example
		// [{a:"1"},{b:"0"},{c:"0"}] gives "缺2份资料", and an empty list gives "未选择资料". Nothing
		// changes when detail is null.
		if (detail != null) {
			int count = OtherUtils.listSize(detail.file_list);
			if (count != 0) {
				int file_no_count = 0;
				for (int i = 0; i < count; i++) {
					HashMap<String, String> file = detail.file_list.get(i);
					String key = (String) file.keySet().toArray()[0];
					String value = file.get(key);
					if (TextUtils.equals("0", value)) {
						++file_no_count;
					}
				}

				if (file_no_count == 0) {
					tv.setText("资料完整");
				} else {
					tv.setText("缺" + file_no_count + "份资料");
				}
			} else {
				tv.setText("未选择资料");
			}
		}
	}

	/**
	 * Builds the full-screen menu from detail and registers this fragment for its item callbacks
	 * and for dismissal. The constructor's last argument makes the window focusable, and a
	 * background drawable is set on it.
	 */
	private void initPopupWindow() {
		tranView = new UserTranView(mContext);
		tranView.initView(detail);
		tranView.setOnPopupClickListener(this);
		popupWindow = new PopupWindow(tranView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable drawable = new ColorDrawable(0x20000000);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * Dispatches on the view id: picker rows open child screens for a result, display rows open
	 * read-only lists, and add_btn submits. The clicked view is recorded afterwards so the result
	 * can be routed.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Toggles the popup. It does nothing when no popup was built for this record.
		if (id == R.id.right_image) {
			if (popupWindow == null) {
				return;
			} else {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					return;
				}
				popupWindow.showAsDropDown(findViewById(R.id.title_bar));
			}
		} else if (id == R.id.house_et_layout) {
			FragmentSingleAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, FindHouseGroupFrg.class,
					FindHouseGroupFrg.buildBundle(1, ""));
		} else if (id == R.id.m_16_et_layout) {
			preparClickView("m_16", m_16_et_tv);
		} else if (id == R.id.m_19_et_layout) {
			preparClickView("m_19", m_19_et_tv);
		} else if (id == R.id.property_owners_et_layout) {
			// Edit modes start the co-owner picker from the list held in detail; ADD_REN_GOU
			// passes the last picked list.
			if (type == ADD_QIAN_YUE || type == RE_NAME || type == CHANGE_HOUSE
					|| type == CHANGE_PROFILE || type == CHECK_DETAIL) {
				owners = detail.property_owners_info;
			}
			FragmentSingleAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, CoOwnerFrg.class,
					CoOwnerFrg.buildBundle(type, owners));
		} else if (id == R.id.pay_type_et_layout) {
			preparClickView("pay_type", pay_type_et_tv);
		} else if (id == R.id.qy_time_et_layout) {
			// Lower bound for the date picker, as seconds text. It comes from add in ADD_REN_GOU
			// and from detail in the other edit modes, giving "0" when no date is set.
			String limit_time = null;
			if (type == ADD_REN_GOU) {
				limit_time = add.qianyue_time;
			} else if (type == ADD_QIAN_YUE || type == RE_NAME
					|| type == CHANGE_HOUSE || type == CHANGE_PROFILE) {
				limit_time = detail.qianyue_time + "";
			}
			FragmentSingleAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, SelectDateFrg.class,
					SelectDateFrg.buildBundle(limit_time));
		} else if (id == R.id.bank_et_layout) {
			preparClickView("bank_list", bank_et_tv);
		} else if (id == R.id.pay_year_et_layout) {
			// Year options come from two parallel resource arrays instead of getSysValueAll. The
			// current row is preselected by matching the shown text against values; -1 means none
			// is selected.
			ArrayList<String> keys = OtherUtils.strblockToList(mContext
					.getResources().getStringArray(
							R.array.pay_year_tran_list_key));
			ArrayList<String> values = OtherUtils.strblockToList(mContext
					.getResources().getStringArray(
							R.array.pay_year_tran_list_value));
			String value = pay_year_et_tv.getText().toString();
			int index = -1;
			if (!TextUtils.isEmpty(value)) {
				index = values.indexOf(value);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, bundle);
		} else if (id == R.id.pay_plan_et_layout) {
			FragmentSingleAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, RepaymentPlanFrg.class,
					RepaymentPlanFrg.buildBundle(type, detail));
		} else if (id == R.id.need_file_et_layout) {
			FragmentSingleAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, NeedFileFrg.class,
					NeedFileFrg.buildBundle(type, detail));
		} else if (id == R.id.add_btn) {
			// In ADD_REN_GOU the picker values are already in add, so only typed fields are read
			// here.
			if (type == ADD_REN_GOU) {
				add.name = name_et_tv.getEditableText().toString();
				add.card_id = id_card__et_tv.getEditableText().toString();
				add.home_addr_info = house_add_et_tv.getEditableText()
						.toString();
				add.amount = amount_et_tv.getEditableText().toString();
				add.ht_amount = ht_amount_et_tv.getEditableText().toString();
				add.gfyh = dis_count_et_tv.getEditableText().toString();
				add.tsyd = special_remark_et_tv.getEditableText().toString();
				add.remark = remark_et_tv.getEditableText().toString();
			} else {
				// Every other edit mode builds the payload from detail, so nothing is sent without
				// it.
				if (detail == null) {
					return;
				}
				// Lists are sent as JSON strings produced by Gson.
				Gson gson = new Gson();
				add.user_id = detail.user_id;
				add.trans_id = detail.trans_id;
				if (type == ADD_QIAN_YUE) {
					add.type = "2";
					add.name = name_et_tv.getEditableText().toString();
					add.card_id = id_card__et_tv.getEditableText().toString();
					add.home_addr_info = house_add_et_tv.getEditableText()
							.toString();
				} else if (type == RE_NAME) {
					add.type = "3";
					add.name = name_et_tv.getEditableText().toString();
					add.card_id = id_card__et_tv.getEditableText().toString();
					add.home_addr_info = house_add_et_tv.getEditableText()
							.toString();
				} else if (type == CHANGE_HOUSE) {
					add.type = "4";
					// These modes show customer fields display-only, so the values come from
					// detail rather than from the inputs.
					add.name = detail.user_name;
					add.card_id = detail.card_id;
					add.home_addr_info = detail.home_addr_info;
				} else if (type == CHANGE_PROFILE) {
					add.type = "7";
					add.name = detail.user_name;
					add.card_id = detail.card_id;
					add.home_addr_info = detail.home_addr_info;
				}
				add.house_id = detail.house_id;
				add.m_16 = detail.m_16;
				add.m_19 = detail.m_19;
				add.property_owners_info = gson
						.toJson(detail.property_owners_info);
				add.amount = amount_et_tv.getEditableText().toString();
				add.ht_amount = ht_amount_et_tv.getEditableText().toString();
				add.pay_type = detail.pay_type;
				// Seconds are sent as text, "0" when no date was chosen.
				add.qianyue_time = detail.qianyue_time + "";
				add.gfyh = dis_count_et_tv.getEditableText().toString();
				add.tsyd = special_remark_et_tv.getEditableText().toString();
				add.bank = detail.bank;
				add.years = detail.years;
				add.payment_plan = gson.toJson(detail.payment_plan);
				add.file_list = gson.toJson(detail.file_list);
				add.ht_number = ht_code_et_tv.getEditableText().toString();
				add.remark = remark_et_tv.getEditableText().toString();
			}

			// Checks run in this order, and the first missing value shows its toast and stops the
			// submit. m_16 and m_19 count as missing when their key has no display text.
			if (TextUtils.isEmpty(add.house_id)) {
				ExceptionHandler.toastException(mContext, "请选择房子");
				return;
			}

			if (TextUtils.isEmpty(add.name)) {
				ExceptionHandler.toastException(mContext, "请输入客户姓名");
				return;
			}
			
			String m_16 = CustomerUtil.getSysVale(mContext,
					"m_16", add.m_16);
			if (TextUtils.isEmpty(m_16)) {
				ExceptionHandler.toastException(mContext, "请选择户籍类别");
				return;
			}
			
			String m_19 = CustomerUtil.getSysVale(mContext,
					"m_19", add.m_19);
			if (TextUtils.isEmpty(m_19)) {
				ExceptionHandler.toastException(mContext, "请选择婚姻状态");
				return;
			}

			if (TextUtils.isEmpty(add.amount)) {
				ExceptionHandler.toastException(mContext, "请输入定金");
				return;
			}

			if (TextUtils.isEmpty(add.ht_amount)) {
				ExceptionHandler.toastException(mContext, "请输入签约总价");
				return;
			}

			if (TextUtils.isEmpty(add.pay_type)) {
				ExceptionHandler.toastException(mContext, "请选择付款方式");
				return;
			}

			if (TextUtils.isEmpty(add.remark)) {
				ExceptionHandler.toastException(mContext, "请输入备注");
				return;
			}

			// A payment plan is required only when submitting ADD_QIAN_YUE.
			if (type == ADD_QIAN_YUE) {
				if (OtherUtils
						.isListEmpty(detail.payment_plan)) {
					ExceptionHandler.toastException(mContext, "请输入付款计划");
					return;
				}
			}

			// Posts the payload; no local state changes until the callback below.
			new NetDataTask(mContext, NetBuilder.getInstance().getNetData(
					NetConst.URL_TARGET.ADD_USER_TRANS, add), new Command() {

				@Override
				public void requestCallback(NetData netData, Exception e) {
					if (e != null) {
						ExceptionHandler.toastException(mContext, e);
					} else {
						// The server message is shown on both success and failure. On success,
						// every mode returns RESULT_OK so the screen that launched it reloads.
						ExceptionHandler.toastException(mContext,
								netData.headInfo.msg);
						if (!netData.headInfo.isFailed()) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					}
				}
			}).execute();
		} else if (id == R.id.property_owners_sw_layout) {
			// Display-only rows open their lists without expecting a result, and do nothing when
			// the list is empty.
			if (detail == null
					|| OtherUtils.isListEmpty(detail.property_owners_info)) {
				return;
			}
			FragmentSingleAct.LaunchAct(
					mContext,
					CoOwnerFrg.class,
					CoOwnerFrg.buildBundle(type,
							detail.property_owners_info));
		} else if (id == R.id.pay_plan_sw_layout) {
			if (detail == null
					|| OtherUtils.isListEmpty(detail.payment_plan)) {
				return;
			}
			FragmentSingleAct.LaunchAct(mContext, RepaymentPlanFrg.class,
					RepaymentPlanFrg.buildBundle(type, detail));
		} else if (id == R.id.need_file_sw_layout) {
			if (detail == null
					|| OtherUtils.isListEmpty(detail.file_list)) {
				return;
			}
			FragmentSingleAct.LaunchAct(mContext, NeedFileFrg.class,
					NeedFileFrg.buildBundle(type, detail));
		}
		// Recorded after dispatch, so when a child screen returns, clickView still points at the
		// row that launched it, provided no other click happened meanwhile.
		clickView = v;
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are told apart by clickView; popup actions are told apart by their
		// request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CHOOSE_CONDITIONS_REQUESTCODE) {

				int id = clickView.getId();

				if (id == R.id.house_et_layout) {
					// The house label always updates. The id goes into add in ADD_REN_GOU, and
					// into detail (with the full name) otherwise, because the submit handler reads
					// it from there.
					HouseDetail.Detail house = (HouseDetail.Detail) data
							.getSerializableExtra("house");
					house_et_tv.setText(house.house_fulname);
					if (type == ADD_REN_GOU) {
						add.house_id = house.id;
					} else {
						detail.house_id = house.id;
						detail.house_fullname = house.house_fulname;
					}
				} else if (id == R.id.m_16_et_layout) {
					ConditionsResult result = (ConditionsResult) data
							.getSerializableExtra("result");
					if (type == ADD_REN_GOU) {
						add.m_16 = result.key;
					} else {
						detail.m_16 = result.key;
					}
					m_16_et_tv.setText(result.value);
				} else if (id == R.id.m_19_et_layout) {
					ConditionsResult result = (ConditionsResult) data
							.getSerializableExtra("result");
					if (type == ADD_REN_GOU) {
						add.m_19 = result.key;
					} else {
						detail.m_19 = result.key;
					}
					m_19_et_tv.setText(result.value);
				} else if (id == R.id.property_owners_et_layout) {
					// ADD_REN_GOU stores owners as JSON, or "" when the list is empty; edit modes
					// keep the list in detail and serialize it on submit.
					owners = (ArrayList<CoOwner>) data
							.getSerializableExtra("owners");
					int count = OtherUtils.listSize(owners);
					if (type == ADD_REN_GOU) {
						if (count == 0) {
							add.property_owners_info = "";
						} else {
							Gson gson = new Gson();
							add.property_owners_info = gson.toJson(owners);
						}
					} else {
						detail.property_owners_info = owners;
					}

					if (count == 0) {
						property_owners_et_tv.setText("无");
					} else {
						property_owners_et_tv.setText(count + "人");
					}
				} else if (id == R.id.pay_type_et_layout) {
					ConditionsResult result = (ConditionsResult) data
							.getSerializableExtra("result");
					if (type == ADD_REN_GOU) {
						add.pay_type = result.key;
					} else {
						detail.pay_type = result.key;
					}
					pay_type_et_tv.setText(result.value);
				} else if (id == R.id.qy_time_et_layout) {
					ConditionsResult result = (ConditionsResult) data
							.getSerializableExtra("result");
					if (type == ADD_REN_GOU) {
						add.qianyue_time = result.key;
					} else {
						// Edit modes keep the date as numeric seconds parsed from the result key.
						detail.qianyue_time = OtherUtils
								.strToLong(result.key);
					}
					qy_time_et_tv.setText(result.value);
				} else if (id == R.id.bank_et_layout) {
					ConditionsResult result = (ConditionsResult) data
							.getSerializableExtra("result");
					// Bank and years are written only to detail; section D is inflated only in
					// modes that have detail.
					detail.bank = result.key;
					bank_et_tv.setText(result.value);
				} else if (id == R.id.pay_year_et_layout) {
					ConditionsResult result = (ConditionsResult) data
							.getSerializableExtra("result");
					detail.years = result.key;
					pay_year_et_tv.setText(result.value);
				} else if (id == R.id.pay_plan_et_layout) {
					// The payment-plan picker returns a whole TranInfo, which replaces detail
					// entirely; only the plan count label is redrawn.
					detail = (TranInfo) data
							.getSerializableExtra("tran");
					int cnt = OtherUtils.listSize(detail.payment_plan);
					if (cnt == 0) {
						pay_plan_et_tv.setText("无");
					} else {
						pay_plan_et_tv.setText(cnt + "");
					}
				} else if (id == R.id.need_file_et_layout) {
					// The file picker also returns a whole TranInfo, which replaces detail, and
					// then the missing-file count is recomputed.
					detail = (TranInfo) data
							.getSerializableExtra("tran");
					updateTranFileLayout(need_file_et_tv);
				}
			} else {
				// These codes come from the popup actions. A successful signing, rename, house
				// change, profile change or delay reloads the record.
				if (requestCode == DATE_DELAY || requestCode == RE_NAME
						|| requestCode == CHANGE_HOUSE
						|| requestCode == ADD_QIAN_YUE
						|| requestCode == CHANGE_PROFILE) {
					requestData();
				} else if (requestCode == CANCEL_ORDER) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		}
		// Called whether or not the result was OK.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills parallel values and keys lists for the tag and does nothing if there are no options.
	 * Otherwise it opens the chooser, preselecting the entry whose text matches the view, or -1
	 * when the view is blank or the text is not found.
	 */
	private void preparClickView(String tag, TextView view) {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		CustomerUtil.getSysValueAll(mContext, values, keys, tag);
		if (!OtherUtils.isListEmpty(values)) {
			String value = view.getText().toString();
			int index = -1;
			if (!TextUtils.isEmpty(value)) {
				index = values.indexOf(value);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(this,
					CHOOSE_CONDITIONS_REQUESTCODE, bundle);
		}
	}

	/**
	 * Closes the menu when the popup view reports a touch.
	 */
	@Override
	public void onTouch() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		return;
	}

	/**
	 * Opens a new instance of this screen in ADD_QIAN_YUE with detail. The mode doubles as request
	 * code, so success triggers requestData.
	 */
	@Override
	public void onSigned() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (detail != null) {
			FragmentSingleAct.LaunchActFroResult(this, ADD_QIAN_YUE,
					UserTranViewFrg.class, buildBundle(ADD_QIAN_YUE, detail));
		}
		return;
	}

	/**
	 * Same pattern as onSigned, for RE_NAME.
	 */
	@Override
	public void onRenamed() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (detail != null) {
			FragmentSingleAct.LaunchActFroResult(this, RE_NAME,
					UserTranViewFrg.class, buildBundle(RE_NAME, detail));
		}
		return;
	}

	/**
	 * Same pattern as onSigned, for CHANGE_HOUSE.
	 */
	@Override
	public void onChangeHouse() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (detail != null) {
			FragmentSingleAct.LaunchActFroResult(this, CHANGE_HOUSE,
					UserTranViewFrg.class, buildBundle(CHANGE_HOUSE, detail));
		}
		return;
	}

	/**
	 * Opens the cancel screen; a RESULT_OK return makes onActivityResult finish this screen.
	 */
	@Override
	public void onCancle() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (detail != null) {
			FragmentSingleAct.LaunchActFroResult(this, CANCEL_ORDER,
					CancelOrderFrg.class, CancelOrderFrg.buildBundle(detail));
		}
		return;
	}

	/**
	 * Opens the delay screen; a RESULT_OK return reloads the record.
	 */
	@Override
	public void onDelay() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (detail != null) {
			FragmentSingleAct.LaunchActFroResult(this, DATE_DELAY,
					DateDelayFrg.class, DateDelayFrg.buildBundle(detail));
		}
		return;
	}

	/**
	 * Same pattern as onSigned, for CHANGE_PROFILE.
	 */
	@Override
	public void onProfileChange() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (detail != null) {
			FragmentSingleAct.LaunchActFroResult(this, CHANGE_PROFILE,
					UserTranViewFrg.class, buildBundle(CHANGE_PROFILE, detail));
		}
		return;
	}

	/**
	 * Runs each time the popup closes, whether from a menu action, onTouch or another dismissal.
	 */
	@Override
	public void onDismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		return;
	}

	/**
	 * Child views exist only after inflate(), so each lookup follows it. Only the house row is
	 * made clickable in this section.
	 */
	private void findViewByIdAet() {
		a_et_layout = (ViewStub) findViewById(R.id.a_et_layout);
		a_et_layout.inflate();
		order_type_et_tv = (TextView) findViewById(R.id.order_type_et_tv);
		house_et_layout = findViewById(R.id.house_et_layout);
		house_et_layout.setOnClickListener(this);
		house_et_tv = (TextView) findViewById(R.id.house_et_tv);
	}

	/**
	 * Display variant of section A, with no click handlers, so order type and house cannot be
	 * changed.
	 */
	private void findViewByIdAsw() {
		a_sw_layout = (ViewStub) findViewById(R.id.a_sw_layout);
		a_sw_layout.inflate();
		order_type_sw_tv = (TextView) findViewById(R.id.order_type_sw_tv);
		house_sw_tv = (TextView) findViewById(R.id.house_sw_tv);
	}

	/**
	 * Editable customer section. The m_16, m_19 and co-owner rows open pickers through onClick.
	 */
	private void findViewByIdBet() {
		b_et_layout = (ViewStub) findViewById(R.id.b_et_layout);
		b_et_layout.inflate();
		name_et_tv = (EditText) findViewById(R.id.name_et_tv);
		id_card__et_tv = (EditText) findViewById(R.id.id_card__et_tv);
		house_add_et_tv = (EditText) findViewById(R.id.house_add_et_tv);
		m_16_et_layout = findViewById(R.id.m_16_et_layout);
		m_16_et_layout.setOnClickListener(this);
		m_16_et_tv = (TextView) findViewById(R.id.m_16_et_tv);
		m_19_et_layout = findViewById(R.id.m_19_et_layout);
		m_19_et_layout.setOnClickListener(this);
		m_19_et_tv = (TextView) findViewById(R.id.m_19_et_tv);
		property_owners_et_layout = findViewById(R.id.property_owners_et_layout);
		property_owners_et_layout.setOnClickListener(this);
		property_owners_et_tv = (TextView) findViewById(R.id.property_owners_et_tv);
	}

	/**
	 * Display customer section. Only the co-owner row is clickable, to view the list.
	 */
	private void findViewByIdBsw() {
		b_sw_layout = (ViewStub) findViewById(R.id.b_sw_layout);
		b_sw_layout.inflate();
		name_sw_tv = (TextView) findViewById(R.id.name_sw_tv);
		id_card__sw_tv = (TextView) findViewById(R.id.id_card__sw_tv);
		house_add_sw_tv = (TextView) findViewById(R.id.house_add_sw_tv);
		m_16_sw_tv = (TextView) findViewById(R.id.m_16_sw_tv);
		m_19_sw_tv = (TextView) findViewById(R.id.m_19_sw_tv);
		property_owners_sw_layout = findViewById(R.id.property_owners_sw_layout);
		property_owners_sw_layout.setOnClickListener(this);
		property_owners_sw_tv = (TextView) findViewById(R.id.property_owners_sw_tv);
	}
	
	/**
	 * Editable price section. Payment type and signing date are pickers; the amounts and text
	 * fields are typed.
	 */
	private void findViewByIdCet() {
		c_et_layout = (ViewStub) findViewById(R.id.c_et_layout);
		c_et_layout.inflate();
		amount_et_tv = (EditText) findViewById(R.id.amount_et_tv);
		ht_amount_et_tv = (EditText) findViewById(R.id.ht_amount_et_tv);
		pay_type_et_layout = findViewById(R.id.pay_type_et_layout);
		pay_type_et_layout.setOnClickListener(this);
		pay_type_et_tv = (TextView) findViewById(R.id.pay_type_et_tv);
		qy_time_et_layout = findViewById(R.id.qy_time_et_layout);
		qy_time_et_layout.setOnClickListener(this);
		qy_time_et_tv = (TextView) findViewById(R.id.qy_time_et_tv);
		dis_count_et_tv = (EditText) findViewById(R.id.dis_count_et_tv);
		special_remark_et_tv = (EditText) findViewById(R.id.special_remark_et_tv);
	}
	
	private void findViewByIdCsw() {
		c_sw_layout = (ViewStub) findViewById(R.id.c_sw_layout);
		c_sw_layout.inflate();
		amount_sw_tv = (TextView) findViewById(R.id.amount_sw_tv);
		ht_amount_sw_tv = (TextView) findViewById(R.id.ht_amount_sw_tv);
		pay_type_sw_tv = (TextView) findViewById(R.id.pay_type_sw_tv);
		qy_time_sw_tv = (TextView) findViewById(R.id.qy_time_sw_tv);
		dis_count_sw_tv = (TextView) findViewById(R.id.dis_count_sw_tv);
		special_remark_sw_tv = (TextView) findViewById(R.id.special_remark_sw_tv);
	}
	
	/**
	 * Editable section D. Bank, years, payment plan and files are pickers, and the contract number
	 * is typed.
	 */
	private void findViewByIdDet() {
		d_et_layout = (ViewStub) findViewById(R.id.d_et_layout);
		d_et_layout.inflate();
		bank_et_layout = findViewById(R.id.bank_et_layout);
		bank_et_layout.setOnClickListener(this);
		bank_et_tv = (TextView) findViewById(R.id.bank_et_tv);
		pay_year_et_layout = findViewById(R.id.pay_year_et_layout);
		pay_year_et_layout.setOnClickListener(this);
		pay_year_et_tv = (TextView) findViewById(R.id.pay_year_et_tv);
		pay_plan_et_layout = findViewById(R.id.pay_plan_et_layout);
		pay_plan_et_layout.setOnClickListener(this);
		pay_plan_et_tv = (TextView) findViewById(R.id.pay_plan_et_tv);
		need_file_et_layout = findViewById(R.id.need_file_et_layout);
		need_file_et_layout.setOnClickListener(this);
		need_file_et_tv = (TextView) findViewById(R.id.need_file_et_tv);
		ht_code_et_tv = (EditText) findViewById(R.id.ht_code_et_tv);
	}

	/**
	 * Display section D. The payment plan and file rows open read-only lists.
	 */
	private void findViewByIdDsw() {
		d_sw_layout = (ViewStub) findViewById(R.id.d_sw_layout);
		d_sw_layout.inflate();
		bank_sw_tv = (TextView) findViewById(R.id.bank_sw_tv);
		pay_year_sw_tv = (TextView) findViewById(R.id.pay_year_sw_tv);
		pay_plan_sw_layout = findViewById(R.id.pay_plan_sw_layout);
		pay_plan_sw_layout.setOnClickListener(this);
		pay_plan_sw_tv = (TextView) findViewById(R.id.pay_plan_sw_tv);
		need_file_sw_layout = findViewById(R.id.need_file_sw_layout);
		need_file_sw_layout.setOnClickListener(this);
		need_file_sw_tv = (TextView) findViewById(R.id.need_file_sw_tv);
		ht_code_sw_tv = (TextView) findViewById(R.id.ht_code_sw_tv);
	}
	
	private void findViewByIdFet() {
		f_et_layout = (ViewStub) findViewById(R.id.f_et_layout);
		f_et_layout.inflate();
		remark_et_tv = (EditText) findViewById(R.id.remark_et_tv);
	}

	private void findViewByIdFsw() {
		f_sw_layout = (ViewStub) findViewById(R.id.f_sw_layout);
		f_sw_layout.inflate();
		remark_sw_tv = (TextView) findViewById(R.id.remark_sw_tv);
	}
	
	/**
	 * Check-result section, inflated only in CHECK_DETAIL.
	 */
	private void findViewByIdG() {
		g_layout = (ViewStub) findViewById(R.id.g_layout);
		g_layout.inflate();
		check_person_tv = (TextView) findViewById(R.id.check_person_tv);
		check_result_tv = (TextView) findViewById(R.id.check_result_tv);
		check_remark_tv = (TextView) findViewById(R.id.check_remark_tv);
		check_time_tv = (TextView) findViewById(R.id.check_time_tv);
	}
	
	/**
	 * Submit button section, inflated only in edit modes.
	 */
	private void findViewByIdH() {
		h_layout = (ViewStub) findViewById(R.id.h_layout);
		h_layout.inflate();
		add_btn = (Button) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(this);
	}

	/**
	 * Set by findViewByIdAet, so it is null in modes that inflate the display variant of section
	 * A.
	 */
	private TextView house_et_tv;

	/**
	 * Set by findViewByIdAsw; written in the view modes, RE_NAME and CHANGE_PROFILE.
	 */
	private TextView house_sw_tv;

}
