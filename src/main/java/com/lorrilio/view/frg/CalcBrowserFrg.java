/*
 * Shows one saved price-calculation record, passed in as a serialized argument: deed tax at three
 * rates, a maintenance fund worked out from a per-house-class formula, loan amounts and two
 * repayment summaries. initView reads the argument and binds the views, then refershView fills
 * them, so nothing is shown when arguments are missing. A touch-down on the scroll view closes the
 * screen, and the three controls save a PNG of the content, delete the record after confirmation,
 * or pick a customer to reassign it to. A delete or reassignment that the server reports as
 * successful sets RESULT_OK on the host activity.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CalPriceListResult;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.calc.Caculator;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.YesNoCallback;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.dialog.YesOrNoDialog;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.PicUtil;
import com.norlanix.sale.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CalcBrowserFrg extends BaseFrg implements View.OnTouchListener {

	private ScrollView content;
	private TextView user_name_tv;
	private TextView house_loan_tv;
	private TextView house_instalments_tv;
	private TextView pay_principalAndInterest_tv;
	private TextView pay_equalprincipal_tv;
	private TextView pay_principalAndInterest_interest_tv;
	private TextView pay_equalprincipal_interest_tv;
	private TextView pay_principalAndInterest_monthly_tv;
	private TextView pay_equalprincipal_monthly_tv;
	private TextView pay_equalprincipal_decreasingmone_tv;
	private TextView pay_deed_tv;
	private TextView pay_maintenance_fund_tv;
	/**
	 * Record being shown; every value in refershView is derived from it, and its id keys the
	 * delete and modify requests.
	 */
	private CalPriceListResult.CalPrice price;
	private Caculator caculator;
	private TextView save_name_tv;
	private ImageView delete_pic_iv;
	private ImageView save_pic_iv;
	/**
	 * Set on the first save; while that file still exists, later save taps write nothing.
	 */
	private File calculatorFile;

	/**
	 * Builds the arguments initView expects; the "price" key must match the lookup there.
	 */
	public static Bundle buildBundle(CalPriceListResult.CalPrice price) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("price", price);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_calc_browser;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Without arguments no view is bound and refershView never runs, so every view field stays
		// null.
		if (getArguments() != null) {
			price = (CalPriceListResult.CalPrice) getArguments().getSerializable("price");
			content = (ScrollView) findViewById(R.id.content_layout);
			content.setOnTouchListener(this);

			user_name_tv = (TextView) findViewById(R.id.user_name_tv);
			house_loan_tv = (TextView) findViewById(R.id.house_loan_tv);
			house_instalments_tv = (TextView) findViewById(R.id.house_instalments_tv);
			pay_principalAndInterest_tv = (TextView) findViewById(R.id.pay_principalAndInterest_tv);
			pay_equalprincipal_tv = (TextView) findViewById(R.id.pay_equalprincipal_tv);
			pay_principalAndInterest_interest_tv = (TextView) findViewById(R.id.pay_principalAndInterest_interest_tv);
			pay_equalprincipal_interest_tv = (TextView) findViewById(R.id.pay_equalprincipal_interest_tv);
			pay_principalAndInterest_monthly_tv = (TextView) findViewById(R.id.pay_principalAndInterest_monthly_tv);
			pay_equalprincipal_monthly_tv = (TextView) findViewById(R.id.pay_equalprincipal_monthly_tv);
			pay_equalprincipal_decreasingmone_tv = (TextView) findViewById(R.id.pay_equalprincipal_decreasingmone_tv);
			pay_deed_tv = (TextView) findViewById(R.id.pay_deed_tv);
			pay_maintenance_fund_tv = (TextView) findViewById(R.id.pay_maintenance_fund_tv);
			save_name_tv = (TextView) findViewById(R.id.save_name_tv);
			delete_pic_iv = (ImageView) findViewById(R.id.delete_pic_iv);
			save_pic_iv = (ImageView) findViewById(R.id.save_pic_iv);
			save_name_tv.setOnClickListener(this);
			delete_pic_iv.setOnClickListener(this);
			save_pic_iv.setOnClickListener(this);
			caculator = new Caculator();
			refershView();
		}
	}

	/**
	 * The transaction price is taken from context when that string is non-empty and falls back to
	 * total_price otherwise.
	 */
	private void refershView() {
		if (TextUtils.isEmpty(price.user_name)) {
			user_name_tv.setText("未署名");
		} else {
			user_name_tv.setText(price.user_name);
		}
		double tran_price;
		if (!TextUtils.isEmpty(price.context)) {
			tran_price = OtherUtils.strTodouble(price.context);
		} else {
			tran_price = price.total_price;
		}
		// Each share is passed through doubleTwDecimal; a transaction price of 1000000 gives
		// 10000, 15000 and 30000.
		double one_percent = OtherUtils
				.doubleTwDecimal((tran_price * 1) / 100);
		double one_point_five = OtherUtils.doubleTwDecimal((tran_price * 1.5)
				/ 100);
		double three_percent = OtherUtils
				.doubleTwDecimal((tran_price * 3) / 100);
		pay_deed_tv.setText("1%: " + OtherUtils.doubleToStr(one_percent)
				+ "\n1.5%: " + OtherUtils.doubleToStr(one_point_five)
				+ "\n3%: " + OtherUtils.doubleToStr(three_percent));
		String cal_content = CustomerUtil.getCalculatorStr(mContext,
				price.house_class);
		// Only one placeholder is substituted, with total_price taking precedence: the transaction
		// price, or the house area.
		if (cal_content.contains("total_price")) {
			cal_content = OtherUtils.replace(cal_content, "total_price",
					String.valueOf(tran_price));
		} else if (cal_content.contains("total_area")) {
			cal_content = OtherUtils.replace(cal_content, "total_area",
					String.valueOf(price.house_area));
		}
		// The formula is filtered before its brackets are counted, so the count applies to the
		// filtered string.
		cal_content = caculator.strFilter(cal_content);
		int count = OtherUtils.bracketsMachCount(cal_content);
		// A count of -1 leaves the fund blank and skips evaluation. A positive count appends that
		// many closing brackets, so with a count of 2 the formula "(2+(3" becomes "(2+(3))".
		if (count == -1) {
			pay_maintenance_fund_tv.setText("");
		} else if (count > 0) {
			for (int i = 0; i < count; i++) {
				cal_content += ")";
			}
		}
		String value = count == -1 ? "" : caculator.caculateFromString(cal_content);
		pay_maintenance_fund_tv.setText(OtherUtils.formatResult(value, "%.2f"));
		String house_loan = "";
		String house_instalments = "";
		String pay_year = "";
		// Only 6 months gives exactly 0.5 years and is shown as "半". Other values use integer
		// division, so 30 months shows as 2.
		if (price.months / 12.0 == 0.5) {
			pay_year = pay_year + "半";
		} else {
			pay_year = pay_year + price.months / 12;
		}
		// For types 3 and 4 the loan is the transaction price minus first_bank or first_gjj, shown
		// in units of 10000: 1000000 minus 300000 shows 70. Type 5 shows first_bank and first_gjj
		// themselves as the two loan amounts. Any other type leaves both texts empty.
		if (price.pay_type == 3) {
			house_loan = mContext.getString(R.string.bank_loan,
					OtherUtils.doubleToStr((tran_price - price.first_bank) / 10000d));
			house_instalments = mContext.getString(
					R.string.pay_instalments_2, pay_year, price.months,
					OtherUtils.doubleToStr(price.first_bank / 10000d));
		} else if (price.pay_type == 4) {
			house_loan = mContext.getString(R.string.gjj_loan,
					OtherUtils.doubleToStr((tran_price - price.first_gjj) / 10000d));
			house_instalments = mContext.getString(
					R.string.pay_instalments_2, pay_year, price.months,
					OtherUtils.doubleToStr(price.first_gjj / 10000d));
		} else if (price.pay_type == 5) {
			house_loan = mContext.getString(R.string.bank_loan,
					OtherUtils.doubleToStr(price.first_bank / 10000d))
					+ " "
					+ mContext.getString(R.string.gjj_loan,
							OtherUtils.doubleToStr(price.first_gjj / 10000d));
			house_instalments = mContext.getString(
					R.string.pay_instalments_1, pay_year, price.months);
		}
		house_loan_tv.setText(house_loan);
		house_instalments_tv.setText(house_instalments);
		// Repayment totals, interest and monthly figures are shown as stored in the record;
		// nothing here recomputes them.
		pay_principalAndInterest_tv.setText(OtherUtils
				.doubleToStr(price.debx_heji));
		pay_equalprincipal_tv.setText(OtherUtils
				.doubleToStr(price.debj_heji));
		pay_principalAndInterest_interest_tv.setText(OtherUtils
				.doubleToStr(price.debx_lixi));
		pay_equalprincipal_interest_tv.setText(OtherUtils
				.doubleToStr(price.debj_lixi));
		pay_principalAndInterest_monthly_tv.setText(OtherUtils
				.doubleToStr(price.debx_yuehuang));
		pay_equalprincipal_monthly_tv.setText(OtherUtils
				.doubleToStr(price.debj_yuehuang));
		pay_equalprincipal_decreasingmone_tv.setText(mContext.getString(
				R.string.monthly_decreasingmone,
				OtherUtils.doubleToStr(price.debj_yue_dijian)));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch-down on the content finishes the host activity; returning false still lets the
		// scroll view handle the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getActivity().finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_pic_iv:
			saveFile();
			break;
		case R.id.delete_pic_iv:
			deleteFile();
			break;
		case R.id.save_name_tv:
			// Request code 3 must match the check in onActivityResult.
			FragmentSingleAct.LaunchActFroResult(this, 3,
					ChooseCustomerFrg.class,
					ChooseCustomerFrg.buildBundle(1));
			break;
		}
		super.onClick(v);
	}

	private void saveFile() {
		// The bitmap is written as PNG, which is lossless, so Bitmap.compress ignores the quality
		// value of 65.
		if (calculatorFile == null || !calculatorFile.exists()) {
			Bitmap bimap = loadBitmapFromView();
			calculatorFile = new File(PicUtil.getFileFloder(Environment.DIRECTORY_PICTURES),
					PicUtil.getImageSaveName());
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(calculatorFile);
				bimap.compress(Bitmap.CompressFormat.PNG, 65, out);
				out.flush();
				// On success the absolute path of the saved file is toasted. Write errors are only
				// printed.
				ExceptionHandler.toastException(mContext, "文件已保存至"+calculatorFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Recycled in finally so the bitmap is freed whether or not the write failed.
				bimap.recycle();
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The height is the sum of all child heights, so the full scrollable content is captured
	 * rather than only the visible part.
	 */
	private Bitmap loadBitmapFromView() {
		ScrollView scrollView = (ScrollView) this
				.findViewById(R.id.content_layout);
		int h = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			// The bitmap uses RGB_565, which has no alpha, so each child gets a solid color_f0f0f0
			// background before drawing; that background stays on screen afterward.
			scrollView.getChildAt(i).setBackgroundColor(getResources()
					.getColor(R.color.color_f0f0f0));
		}
		Bitmap screenshot = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(screenshot);
		scrollView.draw(c);
		return screenshot;
	}

	/**
	 * Only the dialog's ok sends DELETE_CALC_PRICE with the record id. The server message is
	 * toasted whatever the outcome, and only a successful result sets RESULT_OK and finishes the
	 * activity.
	 */
	private void deleteFile() {
		new YesOrNoDialog("", "确定删除该条算价清单？", new YesNoCallback() {

			@Override
			public void ok() {
				HashMap<String, String> update = new HashMap<String, String>();
				update.put("id", price.id);
				new NetDataTask(mContext, NetBuilder.getInstance().getNetData(
						NetConst.URL_TARGET.DELETE_CALC_PRICE, update), new Command() {
					@Override
					public void requestCallback(NetData netData, Exception e) {
						if (e != null) {
							ExceptionHandler.toastException(
									mContext, e);
						} else {
							ExceptionHandler.toastException(mContext, netData.headInfo.msg);
							if (netData.headInfo.isSuccess()) {
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
						}
					}
				}).execute();
			}

			@Override
			public void cancel() {
			}

		}).show(getFragmentManager(), "delete_dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first chosen customer is used; a missing or empty list changes nothing.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK
				&& data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<CustomerInfo> chooseCustomers = (ArrayList<CustomerInfo>) data
					.getSerializableExtra("chooseCustomers");
			if (!OtherUtils.isListEmpty(chooseCustomers)) {
				updateUser(chooseCustomers.get(0));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the record id as cal_id and the customer id as user_id. On success the shown name
	 * changes and RESULT_OK is set, but the screen stays open.
	 */
	private void updateUser(final CustomerInfo customer) {
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("cal_id", price.id);
		update.put("user_id", customer.id);
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(
				NetConst.URL_TARGET.MODIFY_CALC_PRICE, update), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(
							mContext, e);
				} else {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
					if(netData.headInfo.isSuccess()){
						user_name_tv.setText(customer.name);
						getActivity().setResult(Activity.RESULT_OK);
					}
				}
			}
		}).execute();
	}

}
