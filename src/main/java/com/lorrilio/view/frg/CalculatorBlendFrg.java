/*
 * Runs a combined mortgage calculator, where a loan is split between a provident-fund (公积金) part
 * and a commercial bank part. refreshView fills in the chosen house, the user picks a term and two
 * rates, and the total and both loan amounts are typed in. Rates come from the system dictionary
 * under "bank_rates". When that dictionary is empty, a refresh is requested and callBack redraws
 * the rates once it arrives. When the keyboard hides, onKeyboardStateChanged rebalances the two
 * amounts against the total, rounding down to ten thousand. The calculate button converts the term
 * to months and the percent rates to monthly fractions, then starts CalculatorTask, and callback
 * opens the result screen.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.asyncTask.CalculatorTask;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.bean.CalculatorInfo;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.SYSDictResult;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.CalculatorCallBack;
import com.lorrilio.imp.UpdateSysCallBack;
import com.lorrilio.view.act.CalculatorAct;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.KeyboardListenRelativeLayout;
import com.lorrilio.view.widget.MyScrollView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CalculatorBlendFrg extends BaseFrg implements
		MyScrollView.ScrollViewListener, KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener,
		CalculatorCallBack, UpdateSysCallBack {
	private MyScrollView scroll_sv;
	private KeyboardListenRelativeLayout keyboardRelativeLayout;
	private View house_type_layout, gjj_rates_layout, bank_rates_layout,
			pay_year_layout, sale_house_layout, house_area_layout,house_layout;
	private TextView sale_house_tv, house_area_tv, house_unit_price_tv,
			house_total_price_tv, real_price_tv, pay_year_tv, gjj_rates_tv,
			bank_rates_tv;
	private EditText real_price_et, gjj_pay_et, bank_pay_et;
	private Button calculator_btn;
	private ImageView real_price_iv, house_detail_more;
	/**
	 * Annual rates in percent, kept as text. They are set by refreshRatesView or by a rate typed
	 * into the editor, and the calculate button divides them by 1200.
	 */
	private String gjj_rate, bank_rate;
	/**
	 * payYearlist is loaded once from resources. gjjrates and bankrates are rebuilt and sorted by
	 * getSysValue on every rate lookup.
	 */
	private ArrayList<String> payYearlist, gjjrates, bankrates;
	/**
	 * Stays null until refreshView receives a house; the calculate button and the price editor
	 * both refuse to act without it.
	 */
	private HouseDetail.Detail detail;
	/**
	 * total_price is the total captured when the keyboard opens, so a changed total can be
	 * detected on hide. pay_month is set by the calculate button and read later in callback.
	 */
	private double total_price, pay_month;
	/**
	 * The pay-year picker and both rate editors return with the same request code, so
	 * onActivityResult reads this view's tag to tell them apart.
	 */
	private View clickView;

	@Override
	protected int contentView() {
		return R.layout.frg_calculator_blend;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		keyboardRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		keyboardRelativeLayout.setOnKeyboardStateChangedListener(this);
		scroll_sv = (MyScrollView) findViewById(R.id.scroll_sv);
		scroll_sv.setScrollViewListener(this);

		house_type_layout = findViewById(R.id.house_type_layout);
		house_type_layout.setOnClickListener(this);
		house_layout = findViewById(R.id.house_layout);
		house_layout.setVisibility(View.GONE);
		sale_house_layout = findViewById(R.id.sale_house_layout);
		sale_house_layout.setOnClickListener(this);
		sale_house_tv = (TextView) findViewById(R.id.sale_house_tv);
		house_area_layout = findViewById(R.id.house_area_layout);
		house_area_tv = (TextView) findViewById(R.id.house_area_tv);
		house_detail_more = (ImageView) findViewById(R.id.house_detail_more);
		house_unit_price_tv = (TextView) findViewById(R.id.house_unit_price_tv);
		house_total_price_tv = (TextView) findViewById(R.id.house_total_price_tv);
		real_price_tv = (TextView) findViewById(R.id.real_price_tv);
		real_price_tv.setOnClickListener(this);
		real_price_et = (EditText) findViewById(R.id.real_price_et);
		real_price_iv = (ImageView) findViewById(R.id.real_price_iv);
		real_price_iv.setOnClickListener(this);
		pay_year_layout = findViewById(R.id.pay_year_layout);
		pay_year_layout.setOnClickListener(this);
		pay_year_tv = (TextView) findViewById(R.id.pay_year_tv);
		gjj_pay_et = (EditText) findViewById(R.id.gjj_pay_et);
		gjj_rates_layout = findViewById(R.id.gjj_rates_layout);
		gjj_rates_layout.setOnClickListener(this);
		gjj_rates_tv = (TextView) findViewById(R.id.gjj_rates_tv);
		bank_pay_et = (EditText) findViewById(R.id.bank_pay_et);
		bank_rates_layout = findViewById(R.id.bank_rates_layout);
		bank_rates_layout.setOnClickListener(this);
		bank_rates_tv = (TextView) findViewById(R.id.bank_rates_tv);
		calculator_btn = (Button) findViewById(R.id.calculator_btn);
		calculator_btn.setOnClickListener(this);
		payYearlist = OtherUtils.strblockToList(mContext.getResources()
				.getStringArray(R.array.pay_year_list));
		// The initial term must match an entry of payYearlist exactly; otherwise indexOf yields -1
		// and both rate lookups fall to their default branches.
		refreshRatesView("20年(240期)");

	}

	/**
	 * 刷新贷款年限 显示
	 */
	private void refreshRatesView(String payYear) {
		pay_year_tv.setText(payYear);
		// A term not in the list gives -1, which the rate switches treat like the longest terms.
		int index = payYearlist.indexOf(payYear);

		// 公积金利率
		gjj_rate = getGjjRateStr(index);
		// 银行商业贷款利率
		bank_rate = getBankRateStr(index);

		// The index is kept as the view's tag, and onClick casts it back to Integer when a rate
		// editor opens.
		pay_year_tv.setTag(index);
		gjj_rates_tv.setText("(基本利率)" + gjj_rate + "%");
		bank_rates_tv.setText("(基本利率)" + bank_rate + "%");
	}

	/**
	 * 获取 公积金 利息
	 */
	private String getGjjRateStr(int index) {
		String gjjRateStr = "";
		// Reloads both rate lists from the same dictionary key; isBankRate decides which list each
		// entry joins.
		getSysValue("bank_rates");
		// With no rates cached, a dictionary refresh is started with this fragment as callback and
		// "" is returned for now; callBack fills the rates in later.
		if (OtherUtils.listSize(gjjrates) <= 0) {
			UpdateSysDict.getInstance().updateSys(mContext, true, this);
		} else {
			try {
				// Terms at positions 0 to 5 share the first sorted provident-fund rate, and every
				// later or unknown term uses the second.
				switch (index) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					gjjRateStr = gjjrates.get(0);
					break;
				default:
					gjjRateStr = gjjrates.get(1);
					break;
				}
			} catch (Exception e) {
				// An out-of-range get, such as a list holding only one rate, leaves the result as
				// "".
				e.printStackTrace();
			}
		}
		return gjjRateStr;
	}

	/**
	 * 获取 商业贷款 利息
	 */
	private String getBankRateStr(int index) {
		String bankRateStr = "";

		getSysValue("bank_rates");
		if (OtherUtils.listSize(bankrates) <= 0) {
			UpdateSysDict.getInstance().updateSys(mContext, true, this);
		} else {
			try {
				// Five bands: position 0, position 1, positions 2–3, positions 4–5, and everything
				// else, each mapped to one sorted bank rate.
				switch (index) {
				case 0:
					bankRateStr = bankrates.get(0);
					break;
				case 1:
					bankRateStr = bankrates.get(1);
					break;
				case 2:
				case 3:
					bankRateStr = bankrates.get(2);
					break;
				case 4:
				case 5:
					bankRateStr = bankrates.get(3);
					break;
				default:
					bankRateStr = bankrates.get(4);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bankRateStr;
	}

	/**
	 * Both lists are replaced only when the dictionary and the key both exist; otherwise the
	 * previously loaded lists remain.
	 */
	private void getSysValue(String Key) {
		SYSDictResult sysDict = UpdateSysDict.getInstance().getSysDict(mContext);
		if (sysDict != null) {
			HashMap<String, String> values = sysDict.getSysInfoValues(Key);
			if (values != null) {
				Set<String> temps = values.keySet();
				Iterator<String> it = temps.iterator();
				bankrates = new ArrayList<String>();
				gjjrates = new ArrayList<String>();
				while (it.hasNext()) {
					String valuekey = it.next();
					if (isBankRate(valuekey))
						bankrates.add(values.get(valuekey));
					if (!isBankRate(valuekey))
						gjjrates.add(values.get(valuekey));
				}

				// The lists hold strings, so sorting is lexicographic, e.g. "2.75" before "3.25".
				// The positional lookups rely on this order.
				Collections.sort(gjjrates);
				Collections.sort(bankrates);
			}
		}
	}
	
	/**
	 * Keys "rates_6" and "rates_7" are provident-fund rates; every other key under "bank_rates"
	 * counts as a bank rate.
	 */
	private boolean isBankRate(String valueKey){
		if(TextUtils.equals(valueKey, "rates_6")
				||TextUtils.equals(valueKey, "rates_7")){
			return false;
		}
		return true;
	}

	/**
	 * Switches from the house-type prompt to the house card and prefills the total price field. A
	 * null detail changes nothing.
	 */
	public void refreshView(HouseDetail.Detail detail) {
		if (detail != null) {
			this.detail = detail;
			house_type_layout.setVisibility(View.GONE);
			house_layout.setVisibility(View.VISIBLE);
			sale_house_tv.setText(detail.house_fulname);
			// The cast drops decimals, so 1234567.8 shows as "1234567".
			real_price_et.setText((int) detail.total_price + "");
			real_price_et.setSelection(real_price_et.getText().length());

			String house_area_str = "";
			if (detail.house_area > 0)
				house_area_str = OtherUtils.doubleTwString(detail.house_area)
						+ "m2" + "   ";
			SYSDictResult sysDict = UpdateSysDict.getInstance()
					.getSysDict(mContext);
			if (sysDict != null)
				house_area_str += sysDict.getSysInfoValue("house_str", detail.house_str);

			SpannableString spanText = new SpannableString(house_area_str);
			// "m2" is only appended after a positive area, so start is found only in that case.
			// The span then shrinks and raises the "2" at start+1, so it renders as a squared
			// unit.
			int start = house_area_str.indexOf("m2");

			if (start > 0) {
				spanText.setSpan(new RelativeSizeSpan(0.6f), start + 1,
						start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spanText.setSpan(new SuperscriptSpan(), start + 1, start + 2,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			house_area_tv.setText(spanText);
			// With picture URLs present, the area row becomes clickable and opens the photo
			// browser; otherwise the listener is removed.
			if (!TextUtils.isEmpty(detail.house_pic)) {
				house_area_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_house_has_pic, 0);
				house_area_tv.setCompoundDrawablePadding(10);
				house_area_layout.setOnClickListener(this);
				house_detail_more.setVisibility(View.VISIBLE);
			} else {
				house_area_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				house_area_layout.setOnClickListener(null);
				house_detail_more.setVisibility(View.INVISIBLE);
			}
			house_unit_price_tv.setText("￥" + (int) detail.house_price);
			house_total_price_tv.setText("￥" + (int) detail.total_price);
		}
	}

	/**
	 * Puts a total price returned from elsewhere into the field, truncated to whole units, with
	 * the cursor at the end.
	 */
	public void refreshData(String strtotalPrice) {
			if (!TextUtils.isEmpty(strtotalPrice)) {
				real_price_et.setText((int) OtherUtils.strTodouble(strtotalPrice)
					+ "");
				real_price_et.setSelection(real_price_et.getText().length());
		}
	}

	@Override
	public void callBack(SYSDictResult result) {
		getSysValue("bank_rates");
		if (OtherUtils.listSize(bankrates) > 0 && OtherUtils.listSize(gjjrates) > 0)
			refreshRatesView(pay_year_tv.getText().toString());
	}

	@Override
	public void callback(CalculatorInfo calculatorinfo) {
		String real_price = OtherUtils.getEditNumber(real_price_et);
		String bank_pay = OtherUtils.getEditNumber(bank_pay_et);
		String gjj_pay = OtherUtils.getEditNumber(gjj_pay_et);
		calculatorinfo.pay_type = 5;
		calculatorinfo.months = pay_month;
		String pay_year = pay_month == 6 ? "半" : (int) (pay_month / 12) + "";
		double bank = OtherUtils.strTodouble(bank_pay);
		double gjj = OtherUtils.strTodouble(gjj_pay);
		// Amounts are shown in units of ten thousand, e.g. a bank loan of 800000 is formatted from
		// 80.
		String context = mContext.getString(R.string.bank_loan,
				OtherUtils.doubleToStr(bank / 10000)) + " ";// 商业贷款
		context += mContext.getString(R.string.gjj_loan,
				OtherUtils.doubleToStr(gjj / 10000)) + ",";// 公积金贷款
		context += mContext
				.getString(R.string.pay_instalments_1, pay_year,
						(int) pay_month) + ",";
		context += real_price;

		calculatorinfo.context = context;
		calculatorinfo.first_bank = bank;
		calculatorinfo.first_gjj = gjj;

		Bundle bundle = new Bundle();
		bundle.putSerializable("calculator", calculatorinfo);
		// The house detail travels with the result so the result screen can show it too.
		bundle.putSerializable("detail", detail);
		FragmentSingleAct.LaunchAct(mContext, CalculatorResultFrg.class, bundle);
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		switch (state) {
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:// 键盘弹出
			scroll_sv.setShow(true);
			String real_price = OtherUtils.getEditNumber(real_price_et);
			if (real_price_et.isFocused()) {
				real_price_et.setSelection(real_price_et.getText().length());
				// Snapshot of the total when the keyboard opens; on hide it is compared with the
				// new total to see whether the total was edited.
				total_price = OtherUtils.strTodouble(real_price);
			} else if (bank_pay_et.isFocused()) {
				bank_pay_et.setSelection(bank_pay_et.getText().length());
			} else if (gjj_pay_et.isFocused()) {
				gjj_pay_et.setSelection(gjj_pay_et.getText().length());
			}
			break;
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:// 键盘缩起
			scroll_sv.setShow(false);
			// This local string shadows the total_price field; the field is reached as
			// this.total_price below.
			String total_price = OtherUtils.getEditNumber(real_price_et);
			String bank_pay = OtherUtils.getEditNumber(bank_pay_et);
			String gjj_pay = OtherUtils.getEditNumber(gjj_pay_et);

			/** 总额键盘缩起时，自动修改其他、键盘缩起时，自动填充其余部分 **/
			if (real_price_et.isFocused()) {
				// Rebalancing runs only when the total really changed while the field was focused.
				double total = OtherUtils.strTodouble(total_price);
					if (total != this.total_price) {
					double bank = OtherUtils.strTodouble(bank_pay);
					double gjj = OtherUtils.strTodouble(gjj_pay);
					// If the bank amount alone covers the total, bank takes the total rounded down
					// and the fund gets the remainder below ten thousand. That remainder rounds
					// down again to "0", e.g. a total of 1234567 gives bank "1230000" and fund
					// "0".
					if(bank >= total){
						gjj_pay_et.setText(doubleToString(total - doubleToDouble(total)));
						bank_pay_et.setText(doubleToString(total));
						real_price_et.setText(total_price);
						real_price_et.setSelection(real_price_et.getText().length());
						break;
					}
					if(gjj >= total){
						bank_pay_et.setText(doubleToString(total - doubleToDouble(total)));
						gjj_pay_et.setText(doubleToString(total));
						real_price_et.setText(total_price);
						real_price_et.setSelection(real_price_et.getText().length());
						break;
					}
					// If the two parts together exceed the total, bank is kept and the fund gets
					// the rest. Total 1000000 with bank 800000 and fund 500000 gives fund
					// "200000".
					if((bank + gjj) > total){
						bank_pay_et.setText(doubleToString(bank));
						gjj_pay_et.setText(doubleToString(total - doubleToDouble(bank)));
						real_price_et.setText(total_price);
						real_price_et.setSelection(real_price_et.getText().length());
						break;
					}
						// If the parts fit within the total, both are kept, each rounded down to
						// ten thousand.
						bank_pay_et.setText(doubleToString(bank));
						gjj_pay_et.setText(doubleToString(gjj));
						real_price_et.setText(total_price);
						real_price_et.setSelection(real_price_et.getText()
								.length());
					}
				} else if (bank_pay_et.isFocused()) {
					// With the bank field focused, the total is first normalised to an integer.
					// Then the bank amount is capped at the total, and the fund part is trimmed so
					// the sum does not exceed it.
					if (!TextUtils.isEmpty(total_price)) {
						double total = OtherUtils.strTodouble(total_price);
						real_price_et.setText((int) total + "");
						if (!TextUtils.isEmpty(bank_pay)) {
							double bank = OtherUtils.strTodouble(bank_pay);
							if(bank >= total){
								gjj_pay_et.setText(doubleToString(total - doubleToDouble(total)));
								bank_pay_et.setText(doubleToString(total));
								bank_pay_et.setSelection(bank_pay_et.getText().length());
								break;
							}
							if (!TextUtils.isEmpty(gjj_pay)) {
								double gjj = OtherUtils.strTodouble(gjj_pay);
								// Here the fund part becomes the total minus the rounded-down bank
								// amount, and it is not floored a second time.
								if((bank + gjj) >= total){
									bank_pay_et.setText(doubleToString(bank)); 
									bank_pay_et.setSelection(bank_pay_et.getText().length());
									gjj_pay_et.setText(doubleToString(total - doubleToDouble(bank)));
									break;
								}
								bank_pay_et.setText(doubleToString(bank)); 
								bank_pay_et.setSelection(bank_pay_et.getText().length());
								gjj_pay_et.setText(doubleToString(gjj));
							}else{
								bank_pay_et.setText(doubleToString(bank)); 
								bank_pay_et.setSelection(bank_pay_et.getText().length());
							}
						}
					}
				} else if (gjj_pay_et.isFocused()) {
					// Mirrors the bank-field branch, with the fund amount capped first and the
					// bank amount trimmed.
					if (!TextUtils.isEmpty(total_price)) {
						double total = OtherUtils.strTodouble(total_price);
						real_price_et.setText((int) total + "");
						if (!TextUtils.isEmpty(gjj_pay)) {
							double gjj = OtherUtils.strTodouble(gjj_pay);
							if(gjj >= total){
								bank_pay_et.setText(doubleToString(total - doubleToDouble(total)));
								gjj_pay_et.setText(doubleToString(total));
								gjj_pay_et.setSelection(gjj_pay_et.getText().length());
								break;
							}
							if (!TextUtils.isEmpty(bank_pay)) {
								double bank = OtherUtils.strTodouble(bank_pay);
								if((bank + gjj) >= total){
									bank_pay_et.setText(doubleToString(bank));
									gjj_pay_et.setText(doubleToString(total - doubleToDouble(bank)));
									gjj_pay_et.setSelection(gjj_pay_et.getText().length());
									break;
								}
								bank_pay_et.setText(doubleToString(bank));
								gjj_pay_et.setText(doubleToString(gjj)); 
								gjj_pay_et.setSelection(gjj_pay_et.getText().length());
							}else{
								gjj_pay_et.setText(doubleToString(gjj)); 
								gjj_pay_et.setSelection(gjj_pay_et.getText().length());
							}
						}
					}
				}
			break;
		}
	}
	
	// 向下取整到万
	private String doubleToString(double db){
		int tenThousands = (int)(db / 10000);
		String result = String.valueOf(tenThousands * 10000);
		return result;
	}
	/**
	 * Same rounding as doubleToString, returned as a number for the subtraction steps above.
	 */
	private double doubleToDouble(double db){
		int tenThousands = (int)(db / 10000);
		return tenThousands * 10000;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onScrollChanged() {
		// Scrolling while the keyboard is open closes it, which also fires the hide branch of
		// onKeyboardStateChanged.
		if (keyboardRelativeLayout.getSoftState() == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW) {
			OtherUtils.closeSoftKey(getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		clickView = v;
		switch (v.getId()) {
		case R.id.house_type_layout:
		case R.id.sale_house_layout:
			// Launched through the parent fragment, so the chosen house comes back there under
			// HOUSE_TYPE_REQUESTCODE rather than to this fragment.
			FragmentSingleAct.LaunchActFroResult(getParentFragment(),CalculatorFrg.HOUSE_TYPE_REQUESTCODE, FindHouseGroupFrg.class,FindHouseGroupFrg.buildBundle(1, ""));
			break;
		case R.id.real_price_tv:
		case R.id.real_price_iv:
			// Without a selected house there is no price to edit, so the click does nothing.
			if (detail == null)
				return;
			CalculatorAct.LuanchAct(getActivity(), "成交总价", detail.total_price
					+ "", CalculatorFrg.CALCULATOR_HOUSE_PRICE_REQUESTCODE);
			break;
		case R.id.house_area_layout:
			if (TextUtils.isEmpty(detail.house_pic))
				return;
			// house_pic holds comma-separated picture addresses, which the browser receives as a
			// list opened at position 0.
			String[] temps = detail.house_pic.split(",");
			int size = temps.length;

			ArrayList<String> picList = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				picList.add(temps[i]);
			}

			if (OtherUtils.listSize(picList) > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putStringArrayList("picList", picList);
				FragmentSingleAct.LaunchAct(mContext, PhotoBrowserFrg.class,
						bundle);
			}
			break;
		case R.id.pay_year_layout:
			String tempYear = pay_year_tv.getText().toString();
			// -1 tells the picker that no entry is preselected.
			int tempPosition = -1;
			if (!TextUtils.isEmpty(tempYear)) {
				tempPosition = payYearlist.indexOf(tempYear);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", payYearlist);
			// The same list serves as both keys and values, so the picker returns the displayed
			// term text itself.
			bundle.putStringArrayList("keys", payYearlist);
			bundle.putInt("curPosition", tempPosition);

			ChooseConditionsAct.LaunchActFroResult(getParentFragment(),
					CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE, bundle);
			break;
		case R.id.gjj_rates_layout:
		case R.id.bank_rates_layout:
			// The term index stored by refreshRatesView picks the default rate offered in the
			// editor.
			int year_position = (Integer) pay_year_tv.getTag();
			String rates_value = "";
			String title = "";
			if (v.getId() == R.id.gjj_rates_layout) {
				rates_value = getGjjRateStr(year_position);
				title = "公积金利率";
			} else if (v.getId() == R.id.bank_rates_layout) {
				rates_value = getBankRateStr(year_position);
				title = "商业利率";
			}
			// An unloaded rate is offered to the editor as "0" rather than empty.
			if (TextUtils.isEmpty(rates_value))
				rates_value = "0";
			CalculatorAct.LuanchAct(getActivity(), title, rates_value,
					CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE);
			break;
		case R.id.calculator_btn:
			// While the keyboard is open, the first tap only closes it, which lets the hide
			// handler rebalance the amounts before any calculation.
			if (keyboardRelativeLayout.getSoftState() == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW) {
				OtherUtils.closeSoftKey(getActivity());
				return;
			}
			
			if(detail == null)
			{
				ExceptionHandler.toastException(mContext, "请选择房型");
				return;
			}
			
			String strReal = OtherUtils.getEditNumber(real_price_et);
			if (TextUtils.isEmpty(strReal)) {
				ExceptionHandler.toastException(mContext, "请输入成交总价");
				return;
			}
			String gjj_pay = OtherUtils.getEditNumber(gjj_pay_et);
			if (TextUtils.isEmpty(gjj_pay)) {
				ExceptionHandler.toastException(mContext, "请输入公积金贷款额度");
				return;
			}
			double gjj = OtherUtils.strTodouble(gjj_pay);
			String bank_pay = OtherUtils.getEditNumber(bank_pay_et);
			if (TextUtils.isEmpty(bank_pay)) {
				ExceptionHandler.toastException(mContext, "请输入商业贷款额度");
				return;
			}
			double bank = OtherUtils.strTodouble(bank_pay);
			String pay_year = pay_year_tv.getText().toString();
			if (TextUtils.isEmpty(pay_year)) {
				ExceptionHandler.toastException(mContext, "请选择贷款年限");
				return;
			}
			// Keeps the text before "年": "20年(240期)" gives "20", so pay_month is 240. A half-year
			// entry gives "半", which becomes 0.5 and so 6 months.
			pay_year = pay_year.substring(0, pay_year.indexOf("年"));
			if (pay_year.equals("半")) {
				pay_year = "0.5";
			}
			pay_month = 12 * OtherUtils.strTodouble(pay_year);
			// Turns an annual percent into a monthly fraction, e.g. "4.9" → 4.9/1200 ≈ 0.004083.
			double bank_rate_d = OtherUtils.strTodouble(bank_rate) / (100 * 12);
			double gjj_rate_d = OtherUtils.strTodouble(gjj_rate) / (100 * 12);
			// The same month count is passed for the bank and fund parts, and this fragment
			// receives the result in callback.
			new CalculatorTask(mContext, "正在计算,请稍等...",
					CalculatorBlendFrg.this, bank, gjj, pay_month, pay_month,
					bank_rate_d, gjj_rate_d).execute();
		}
		// Only branches that end with break reach the base handler; the early returns skip it.
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE:// 贷款年限与利率
				// The tag of the last clicked view tells whether the result is a new term or a
				// typed provident-fund or bank rate.
				String tag = (String)clickView.getTag();
				if(TextUtils.equals(tag, "pay_year")){
					ConditionsResult conditionsResult = (ConditionsResult) data
							.getSerializableExtra("result");
					// A new term reloads both default rates, replacing any rate typed in earlier.
					refreshRatesView(conditionsResult.value);
				}else if(TextUtils.equals(tag, "gjj_rates")){
					String gjjRates = data.getStringExtra("display");
					if (!TextUtils.isEmpty(gjjRates)) {
						// A typed rate is reformatted with doubleTwDecimal and shown without the
						// "(基本利率)" prefix, marking it as user-set.
						double temp = OtherUtils.strTodouble(gjjRates);
						gjjRates = OtherUtils
								.doubleTwDecimal(temp)+"";
						gjj_rate = gjjRates;
						gjj_rates_tv.setText(gjj_rate + "%");
					}
				}else if(TextUtils.equals(tag, "bank_rates")){
					String bankRates = data.getStringExtra("display");
					if (!TextUtils.isEmpty(bankRates)) {
						double temp = OtherUtils.strTodouble(bankRates);
						bankRates = OtherUtils
								.doubleTwDecimal(temp)+"";
						bank_rate = bankRates;
						bank_rates_tv.setText(bank_rate + "%");
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
