/*
 * Shows one loan calculation for one house and lets the user store it. initViewData reads the
 * house (detail) and the calculation (calculator) from the arguments. It fills the header, an area
 * line with a superscript 2, and two repayment columns: debx_* values fill the
 * principalAndInterest views and debj_* values fill the equalprincipal views. Saving either goes
 * through ChooseCustomerFrg (request code 3) and onActivityResult, or stores the record with no
 * customer; both paths end in addCalPriceRec, which fills cInfo from detail and posts it. Tapping
 * the picture opens every comma-separated house picture in PhotoBrowserFrg.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.bean.CalculatorInfo;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.SYSDictResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CalculatorResultFrg extends BaseFrg {
	private ImageView house_pic_iv;
	private TextView house_group_tv;
	private TextView house_addr_tv;
	private TextView house_area_tv;
	private TextView house_price_tv;
	private TextView house_total_price_tv;
	private TextView house_loan_tv;
	private TextView house_instalments_tv;
	private TextView pay_principalAndInterest_tv;
	private TextView pay_equalprincipal_tv;
	private TextView pay_principalAndInterest_interest_tv;
	private TextView pay_equalprincipal_interest_tv;
	private TextView pay_principalAndInterest_monthly_tv;
	private TextView pay_equalprincipal_monthly_tv;
	private TextView pay_equalprincipal_decreasingmone_tv;
	private Button calculator_save;
	private Button calculator_save_no;
	/**
	 * Customers returned by ChooseCustomerFrg; only the first one is linked to the saved record.
	 */
	private ArrayList<CustomerInfo> chooseCustomers;
	/**
	 * Calculation to display and later submit; both initViewData and addCalPriceRec modify it
	 * before it is posted.
	 */
	private CalculatorInfo cInfo;
	private HouseDetail.Detail detail;

	@Override
	protected int contentView() {
		return R.layout.frg_calculator_result;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "计算结果");
		house_pic_iv = (ImageView) findViewById(R.id.house_pic_iv);
		house_group_tv = (TextView) findViewById(R.id.house_group_tv);
		house_addr_tv = (TextView) findViewById(R.id.house_addr_tv);
		house_area_tv = (TextView) findViewById(R.id.house_area_tv);
		house_price_tv = (TextView) findViewById(R.id.house_price_tv);
		house_total_price_tv = (TextView) findViewById(R.id.house_total_price_tv);
		house_loan_tv = (TextView) findViewById(R.id.house_loan_tv);
		house_instalments_tv = (TextView) findViewById(R.id.house_instalments_tv);
		pay_principalAndInterest_tv = (TextView) findViewById(R.id.pay_principalAndInterest_tv);
		pay_equalprincipal_tv = (TextView) findViewById(R.id.pay_equalprincipal_tv);
		pay_principalAndInterest_interest_tv = (TextView) findViewById(R.id.pay_principalAndInterest_interest_tv);
		pay_equalprincipal_interest_tv = (TextView) findViewById(R.id.pay_equalprincipal_interest_tv);
		pay_principalAndInterest_monthly_tv = (TextView) findViewById(R.id.pay_principalAndInterest_monthly_tv);
		pay_equalprincipal_monthly_tv = (TextView) findViewById(R.id.pay_equalprincipal_monthly_tv);
		pay_equalprincipal_decreasingmone_tv = (TextView) findViewById(R.id.pay_equalprincipal_decreasingmone_tv);
		calculator_save = (Button) findViewById(R.id.calculator_save);
		calculator_save_no = (Button) findViewById(R.id.calculator_save_no);
		calculator_save.setOnClickListener(this);
		calculator_save_no.setOnClickListener(this);
		house_pic_iv.setOnClickListener(this);
		initViewData();
	}

	private void initViewData() {
		Bundle bundle = this.getArguments();
		// Both keys are required: bundle, detail and cInfo are used without null checks.
		detail = (HouseDetail.Detail) bundle.getSerializable("detail");
		cInfo = (CalculatorInfo) bundle.getSerializable("calculator");
		// house_pic holds comma-separated URLs; only the first is loaded here, and the placeholder
		// icon is used when it is empty.
		if (!TextUtils.isEmpty(detail.house_pic))
			ImageLoader.getInstance().displayImage(detail.house_pic.split(",")[0],
					house_pic_iv);
		else
			house_pic_iv.setImageResource(R.drawable.icon_house_type_null);
		house_group_tv.setText(detail.group_code);
		// Strips the group code from the full name; for example, group "A" and name "A-0301" leave
		// "-0301".
		house_addr_tv.setText(detail.house_fulname.replace(detail.group_code,
				""));
		String areaStr = "";
		// The area appears only when positive, formatted and followed by "m2" and three spaces;
		// the dictionary's label for house_str is appended when the dictionary is available.
		if (detail.house_area > 0)
			areaStr = OtherUtils.doubleTwString(detail.house_area) + "m2"+ "   ";
		SYSDictResult result = UpdateSysDict.getInstance().getSysDict(mContext);
		if (null != result) {
			areaStr+=result.getSysInfoValue("house_str", detail.house_str);
		}
		SpannableString spanText = new SpannableString(areaStr);
		// The spans cover index+1 to index+2, the "2" of "m2", shrinking it to 60% and raising it
		// as a superscript. Without an area, "m2" is absent, indexOf gives -1 and no span is set.
		int index = areaStr.indexOf("m2");
		if (index > 0) {
			spanText.setSpan(new RelativeSizeSpan(0.6f), index + 1, index + 2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new SuperscriptSpan(), index + 1, index + 2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		house_area_tv.setText(spanText);
		house_price_tv.setText(mContext.getString(
				R.string.result_house_area_price, (int) detail.house_price));
		String[] context = cInfo.context.split(",");
		// cInfo.context must split into exactly three parts: loan, instalments and total price.
		// Only then are the views filled and context cut down to the total-price part, which is
		// what addCalPriceRec later submits. With any other count these views keep their layout
		// defaults and context is unchanged.
		if (context.length == 3) {
			String house_loan = context[0];
			String house_instalments = context[1];
			house_loan_tv.setText(house_loan);
			house_instalments_tv.setText(house_instalments);
			house_total_price_tv.setText(Html.fromHtml(mContext.getString(
					R.string.result_house_tran_total_price, context[2])));
			cInfo.context = context[2];
		}
		pay_principalAndInterest_tv
				.setText(OtherUtils.doubleToStr(cInfo.debx_heji));
		pay_equalprincipal_tv
				.setText(OtherUtils.doubleToStr(cInfo.debj_heji));
		pay_principalAndInterest_interest_tv
				.setText(OtherUtils.doubleToStr(cInfo.debx_lixi));
		pay_equalprincipal_interest_tv
				.setText(OtherUtils.doubleToStr(cInfo.debj_lixi));
		pay_principalAndInterest_monthly_tv
				.setText(OtherUtils.doubleToStr(cInfo.debx_yuehuang));
		pay_equalprincipal_monthly_tv
				.setText(OtherUtils.doubleToStr(cInfo.debj_yuehuang));
		pay_equalprincipal_decreasingmone_tv.setText(mContext.getString(
				R.string.monthly_decreasingmone,
				OtherUtils.doubleToStr(cInfo.debj_yue_dijian)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calculator_save:
			// Request code 3 is matched in onActivityResult, which then saves the record for the
			// chosen customer.
			FragmentSingleAct.LaunchActFroResult(this,3,
					ChooseCustomerFrg.class, ChooseCustomerFrg.buildBundle(1));
			break;
		case R.id.calculator_save_no:
			// Saves with user_id set to "0" instead of a customer id.
			addCalPriceRec(false);
			break;
		case R.id.house_pic_iv:
			String pic = detail.house_pic;
			if(TextUtils.isEmpty(pic)){
				// With no picture it returns before super.onClick.
				return;
			}
				String[] pics = pic.split(",");
				int count=pics.length;
				ArrayList<String> picList = new ArrayList<String>();
				for (int i = 0; i < count; i++) {
					picList.add(pics[i]);
				}
				// This check matters because split drops trailing empty strings: a value of ","
				// yields no elements, so nothing is opened.
				if(OtherUtils.listSize(picList)>0){
					Bundle bundle = new Bundle();
					bundle.putInt("position", 0);
					bundle.putStringArrayList("picList", picList);
					FragmentSingleAct.LaunchAct(mContext,
							PhotoBrowserFrg.class, bundle);
				}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void addCalPriceRec(boolean isSaveToUser){
		// Copies the house id and pictures into the record. The customer is the first chosen one
		// only when isSaveToUser is true and the list is non-empty; otherwise it is "0".
		cInfo.house_id=detail.id;
		cInfo.house_pic_url=detail.house_pic;
		if(isSaveToUser&&OtherUtils.listSize(chooseCustomers)>0){
			cInfo.user_id=chooseCustomers.get(0).id;
		}else{
			cInfo.user_id="0";
		}
		cInfo.pro_code=App.getInstance().getProCode();
		cInfo.cal_pic_url="";
		// Posts with a progress message. The callback toasts the exception or the server message
		// whether the save succeeded or not, and the screen stays open.
		NetDataTask tk = new NetDataTask(mContext,mContext.getString(R.string.submit_message),
				NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ADD_CALC_PRICE, cInfo), new Command() {
			
			@Override
			public void requestCallback(NetData netData, Exception ex) {
				if(null!=ex)
					ExceptionHandler.toastException(mContext, ex);
				else {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				}
			}
		});
		tk.execute();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Activity.RESULT_OK==resultCode&&null!=data){
			// 3 is the code used by the calculator_save button; an empty or missing customer list
			// still saves, with user_id "0".
			if(requestCode==3){
				chooseCustomers = (ArrayList<CustomerInfo>) data
						.getSerializableExtra("chooseCustomers");
				addCalPriceRec(true);
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
