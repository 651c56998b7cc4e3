/*
 * Mortgage form fragment that gathers the deal price, down payment, loan amount, term and rate,
 * keeps down payment and loan in step with the price, then runs CalculatorTask, whose callback
 * builds a summary and opens CalculatorResultFrg. Choices made in ChooseConditionsAct and
 * CalculatorAct come back through onActivityResult, which routes them by the tag of the last
 * clicked view. Rates come from the system dictionary through getSysValue. Subclasses supply
 * setRateType and getRateStr, and initView calls setRateType before the first refreshRatesView so
 * getRateStr can read the rates.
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

public abstract class CalculatorOnlyFrg extends BaseFrg implements MyScrollView.ScrollViewListener,
		KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener, CalculatorCallBack, UpdateSysCallBack {
	private KeyboardListenRelativeLayout keyboardRelativeLayout;
	private MyScrollView scroll_sv;
	private View house_type_layout;
	private View house_layout;
	private TextView sale_house_tv;
	private View sale_house_layout;
	private View house_area_layout;
	private TextView house_area_tv;
	private ImageView house_detail_more;
	private TextView house_unit_price_tv;
	private TextView house_total_price_tv;
	// 成交总价
	private TextView real_price_tv;
	private EditText real_price_et;
    private ImageView real_price_iv;
	//首付
	private TextView first_pay_tv;
	private EditText frist_pay_et;
    private ImageView frist_pay_iv;
	//贷款额度
	private TextView loan_pay_tv;
	private EditText loan_pay_et;
    private ImageView  loan_pay_iv;
	//贷款年限
	private View pay_year_layout;
	private TextView pay_year_tv;
	//贷款利率
	private View bank_rates_layout;
	protected TextView bank_rates_title;
	private TextView bank_rates_tv;
	private Button calculator_btn;
	protected ArrayList<String> rates;
	/**
	 * Last view handed to onClick; onActivityResult reads its tag to tell which chooser answered,
	 * since several share one request code.
	 */
	private View clickView;
	private ArrayList<String> payYearlist;
	private ArrayList<String> pay_percent;
	private ArrayList<String> pay_integer;
	/**
	 * Loan share in tenths of the price (7 means loan = price × 0.7), used to recompute both
	 * fields when the price changes; 0 after the ratio is cleared.
	 */
	private int perPosition;
	private HouseDetail.Detail detail;
	/**
	 * Loan amount parsed when calculate is tapped, read again in callback to derive the down
	 * payment and the summary.
	 */
	private double principal;
	/**
	 * Term in months: the years before 年 times 12, so 半 (half a year) gives 6.
	 */
	private double pay_month;
	//计算器
	private double pre_calculator;
	//成交总价
	private double total_price;
	
	/**
	 * 3 selects commercial rates and the commercial summary; any other value takes the 公积金
	 * branches, and the rate button titles only 3 and 4.
	 */
	protected int type=3;
	
	@Override
	protected int contentView() {
		return R.layout.frg_calculator_only;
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
		//选择房源
		house_type_layout = findViewById(R.id.house_type_layout);
		house_type_layout.setOnClickListener(this);
		//楼盘信息
		house_layout = findViewById(R.id.house_layout);
		house_layout.setVisibility(View.GONE);
		//销售楼盘
		sale_house_layout = findViewById(R.id.sale_house_layout);
		sale_house_layout.setOnClickListener(this);
		sale_house_tv = (TextView) findViewById(R.id.sale_house_tv);
		//房子面积
		house_area_layout  = findViewById(R.id.house_area_layout);
		house_area_tv = (TextView) findViewById(R.id.house_area_tv);
		house_detail_more = (ImageView) findViewById(R.id.house_detail_more);
		//单价
		house_unit_price_tv = (TextView) findViewById(R.id.house_unit_price_tv);
		//总价
		house_total_price_tv = (TextView) findViewById(R.id.house_total_price_tv);
		//成交总价
		real_price_tv = (TextView) findViewById(R.id.real_price_tv);
		real_price_tv.setOnClickListener(this);
		real_price_et = (EditText) findViewById(R.id.real_price_et);
        real_price_iv = (ImageView) findViewById(R.id.real_price_iv);
        real_price_iv.setOnClickListener(this);
		//首付比例
		first_pay_tv = (TextView) findViewById(R.id.first_pay_tv);
		first_pay_tv.setOnClickListener(this);
		frist_pay_et = (EditText) findViewById(R.id.frist_pay_et);
        frist_pay_iv = (ImageView) findViewById(R.id.frist_pay_iv);
        frist_pay_iv.setOnClickListener(this);
		//贷款金额
		loan_pay_tv = (TextView) findViewById(R.id.loan_pay_tv);
		loan_pay_tv.setOnClickListener(this);
		loan_pay_et = (EditText) findViewById(R.id.loan_pay_et);
        loan_pay_iv = (ImageView) findViewById(R.id.loan_pay_iv);
        loan_pay_iv.setOnClickListener(this);
		pay_year_layout = findViewById(R.id.pay_year_layout);
		pay_year_layout.setOnClickListener(this);
		pay_year_tv = (TextView) findViewById(R.id.pay_year_tv);
		bank_rates_layout = findViewById(R.id.bank_rates_layout);
		bank_rates_layout.setOnClickListener(this);
		bank_rates_title = (TextView) findViewById(R.id.bank_rates_title);
		bank_rates_tv = (TextView) findViewById(R.id.bank_rates_tv);
		calculator_btn = (Button) findViewById(R.id.calculator_btn);
		calculator_btn.setOnClickListener(this);
		
		payYearlist = OtherUtils.strblockToList(mContext.getResources()
				.getStringArray(R.array.pay_year_list));
		pay_percent = OtherUtils.strblockToList(getResources().getStringArray(
				R.array.pay_percent));
		pay_integer = OtherUtils.strblockToList(getResources().getStringArray(
				R.array.pay_integer));
		// Must run before refreshRatesView, which calls the subclass's getRateStr.
		setRateType();
		// Default term; if it is not in payYearlist the index passed to getRateStr is -1.
		refreshRatesView("20年(240期)");
	}

    public abstract void setRateType();

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {

	}

	@Override
	public void onScrollChanged() {
		if (keyboardRelativeLayout.getSoftState() == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW) {
			OtherUtils.closeSoftKey(getActivity());
		}
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		// On hide, the focused field decides which value wins: the down-payment field prefers its
		// own value and falls back to the loan, the loan field the reverse, and the price field
		// rescales by ratio.
		switch (state) {
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
			scroll_sv.setShow(false);
			//数据
			String total_price = OtherUtils.getEditNumber(real_price_et);
			String first_pay = OtherUtils.getEditNumber(frist_pay_et);
			String loan_pay = OtherUtils.getEditNumber(loan_pay_et);
			if (frist_pay_et.isFocused()) {//首付
				if (!TextUtils.isEmpty(total_price)) {
					double total = OtherUtils.strTodouble(total_price);
					// Rewrites the price as a whole number, dropping any decimals typed.
					real_price_et.setText(String.valueOf((int) total));
					if (!TextUtils.isEmpty(first_pay)) {//总价 首付 贷款一直变动 先变动贷款额度
						double first = OtherUtils.strTodouble(first_pay);
						double temp = total - first;
						int loan=0;
						// Example: price 1,234,567 and down payment 300,000 give temp 934,567,
						// loan 930,000 and down payment 304,567; a down payment at or above the
						// price makes the loan 0 and the down payment the full price.
						if(temp>0){
							// 贷款额度按万取整
							loan= ((int)(temp/10000))*10000;
							first=total-loan;
						} else {
							first=total;
						}
						frist_pay_et.setText(String.valueOf((int) first));
						loan_pay_et.setText(String.valueOf(loan));
					} else if (!TextUtils.isEmpty(loan_pay)) {
						// Loan floored to whole ten-thousands; if it exceeds the price it is reset
						// to the floored price, e.g. price 850,000 and loan 900,000 give loan
						// 850,000 and down payment 0.
						double loan = (int)(OtherUtils.strTodouble(loan_pay)/10000)*10000;
						int first = (int) (total - loan);
						if (first < 0) {
							loan = (int)(total/10000)*10000;
							first = (int) (total - loan);
						}
						frist_pay_et.setText(String.valueOf(first));
						loan_pay_et.setText(String.valueOf((int) loan));
					}
					
					//更新EditText的光标位置 
					frist_pay_et.setSelection(frist_pay_et.getText().length());
				} 
			} else if (loan_pay_et.isFocused()) {
				if (!TextUtils.isEmpty(total_price)) {
					double total = OtherUtils.strTodouble(total_price);
					real_price_et.setText(String.valueOf((int) total));
					if (!TextUtils.isEmpty(loan_pay)) {
						double loan = (int)(OtherUtils.strTodouble(loan_pay)/10000)*10000;
						int first = (int) (total - loan);
						if (first < 0) {
							loan = (int)(total/10000)*10000;
							first = (int) (total - loan);
						}
						frist_pay_et.setText(String.valueOf(first));
						loan_pay_et.setText(String.valueOf((int) loan));
					} else if (!TextUtils.isEmpty(first_pay)) {
						double first = OtherUtils.strTodouble(first_pay);
						double temp = total - first;
						int loan=0;
						if(temp>0){
							loan= ((int)(temp/10000))*10000;
							first=total-loan;
						} else {
							first=total;
						}
						frist_pay_et.setText(String.valueOf((int) first));
						loan_pay_et.setText(String.valueOf(loan));
					}
					
					//更新EditText的光标位置 
					loan_pay_et.setSelection(loan_pay_et.getText().length());
				} 
			} else if (real_price_et.isFocused()) {
				if (!TextUtils.isEmpty(total_price)) {
					double total = OtherUtils.strTodouble(total_price);
					// Nothing changes unless the price differs from the value captured when the
					// keyboard opened.
					if (total != this.total_price) {
						// If either field is blank both are cleared; the break also skips the
						// cursor move below.
						if (TextUtils.isEmpty(first_pay) || TextUtils.isEmpty(loan_pay)) {
							frist_pay_et.setText("");
							loan_pay_et.setText("");
							break;
						}
						// Text with 成 is treated as ratio-derived and rescaled with perPosition;
						// manual amounts no longer fit the new price and are cleared. Example:
						// price 2,000,000 with perPosition 7 gives loan 1,400,000 and down payment
						// 600,000.
						if (frist_pay_et.getText().toString().contains("成")) {
							int loan = (int)(total * perPosition * 0.1/10000)*10000;
							double first = total - loan;
							frist_pay_et.setText(String.valueOf((int) first) + "("
									+ pay_percent.get(pay_percent.size() - perPosition)
									+ ")");
							loan_pay_et.setText(String.valueOf(loan) + "("
									+ pay_percent.get(perPosition - 1) + ")");
						} else {
							frist_pay_et.setText("");
							loan_pay_et.setText("");
						}
					}
				} 
				//更新EditText的光标位置 
				real_price_et.setSelection(real_price_et.getText().length());
			} 
			break;
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
			scroll_sv.setShow(true);
			String real_price = OtherUtils.getEditNumber(real_price_et);
			if (real_price_et.isFocused()) {// 成交总价 光标移到末尾
				real_price_et.setSelection(real_price_et.getText().length());
				// Snapshot compared against on hide to detect a changed price.
				this.total_price = OtherUtils.strTodouble(real_price);
			} else if (frist_pay_et.isFocused()) {
				frist_pay_et.setSelection(frist_pay_et.getText().length());
			} else if (loan_pay_et.isFocused()) {
				loan_pay_et.setSelection(loan_pay_et.getText().length());
			} 
			break;
		}

	}

	@Override
	public void callback(CalculatorInfo result) {
		// The raw text of the price field is parsed here, not the getEditNumber form used
		// elsewhere.
		String total_price = real_price_et.getText().toString();
		double total = OtherUtils.strTodouble(total_price);
	    
		result.pay_type=type;
		result.months=pay_month;
		String pay_year;
		// 6 months shows as 半; otherwise whole years, e.g. 240 months gives "20".
		if(pay_month==6){
		    pay_year="半";
		} else {
		    pay_year=String.valueOf((int)(pay_month/12)); 
		}
		
		
		String context;
		if(type==3){//商业
		    // The down payment is rebuilt as price minus loan; the summary shows loan and down
		    // payment divided by 10000, e.g. a loan of 1,400,000 is passed as 140.
		    result.first_bank=total - principal;
		    context = mContext.getString(R.string.bank_loan, OtherUtils.doubleToStr(principal/10000)) + ",";
		    context += mContext.getString(R.string.pay_instalments_2,pay_year
                    ,(int)pay_month,OtherUtils.doubleToStr((total-principal)/10000))+ ", ";
		    context += total_price;
		} else {
		    result.first_gjj=total-principal;
		    context = mContext.getString(R.string.gjj_loan, OtherUtils.doubleToStr(principal/10000)) + ",";
		    context += mContext.getString(R.string.pay_instalments_2, pay_year
                    ,(int)pay_month,OtherUtils.doubleToStr((total-principal)/10000))+ ", ";
		    context += total_price;
		}
		result.context=context;
		
		Bundle bundle = new Bundle();
		// Both the computed result and the chosen house go to the result screen.
		bundle.putSerializable("calculator", result);
        bundle.putSerializable("detail", detail);
		FragmentSingleAct.LaunchAct(mContext, CalculatorResultFrg.class, bundle);
	}

	@Override
	public void callBack(SYSDictResult sysDict) {
		// After the dictionary updates, the rate list is reloaded and the rate for the current
		// term is shown again, but only if any rates were found.
		getSysValue("bank_rates");
		if (OtherUtils.listSize(rates) > 0)
			refreshRatesView(pay_year_tv.getText().toString());
	}

	/**
	 * 获取利息
	 * 
	 */
	protected void getSysValue(String rate_key) {
		// rates is rebuilt only when the dictionary and the key's values exist; otherwise the
		// previous list stays.
		SYSDictResult sys = UpdateSysDict.getInstance().getSysDict(mContext);
		if (sys != null) {
			HashMap<String, String> values = sys.getSysInfoValues(rate_key);
			if (values != null) {
				Iterator<String> iterator = values.keySet().iterator();
				String valuekey;
				rates = new ArrayList<String>();
				while (iterator.hasNext()) {
					valuekey = iterator.next();
					// Type 3 keeps every key except rates_6 and rates_7; other types keep only
					// those two.
					if(type==3){
					    if(isBankRate(valuekey))
						rates.add(values.get(valuekey));
					} else {
					    if(!isBankRate(valuekey))
                            rates.add(values.get(valuekey));
					}
				}
				// Sorts the rate strings in string order, giving a fixed order despite HashMap's
				// unordered keys.
				Collections.sort(rates);
			}
		}
	}

	/** 筛选商业利率*/
	private boolean isBankRate(String valueKey) {
	    // True for any key other than rates_6 and rates_7.
	    return !TextUtils.equals(valueKey, "rates_6")&&
	    !TextUtils.equals(valueKey, "rates_7");
    }

    public void refreshView(HouseDetail.Detail detail) {
		// A null detail is ignored and leaves the form as it was.
		if (detail != null) {
			this.detail=detail;
			// Swaps the house picker row for the house info block.
			house_type_layout.setVisibility(View.GONE);
			house_layout.setVisibility(View.VISIBLE);
			sale_house_tv.setText(detail.house_fulname);
			real_price_et.setText(String.valueOf((int) detail.total_price));
			real_price_et.setSelection(real_price_et.getText().length());
			// Same ratio rescale as the keyboard-hide path, using the house's total price.
			if (frist_pay_et.getText().toString().contains("成")) {
				int loan = (int)(detail.total_price * perPosition * 0.1/10000)*10000;
				double first = detail.total_price - loan;
				frist_pay_et.setText(String.valueOf((int) first) + "("
						+ pay_percent.get(pay_percent.size() - perPosition)
						+ ")");
				loan_pay_et.setText(String.valueOf(loan) + "("
						+ pay_percent.get(perPosition - 1) + ")");
			} else {
				frist_pay_et.setText("");
				loan_pay_et.setText("");
			}
			//更新
			String areaStr="";
			// Area gets an m2 suffix only when positive; the dictionary's label for house_str is
			// appended when the dictionary is loaded.
			if(detail.house_area>0){
			    areaStr=OtherUtils.doubleTwString(detail.house_area)+"m2"+"   ";
			}
			SYSDictResult result= UpdateSysDict.getInstance().getSysDict(mContext);
			if(result!=null){
			    areaStr+=result.getSysInfoValue("house_str", detail.house_str);
			}
			SpannableString spanText=new SpannableString(areaStr);
			int index = areaStr.indexOf("m2");
			// The 2 after m is shrunk to 0.6 size and raised as a superscript; with no area there
			// is no m2 and no span.
			if(index>0){
			    spanText.setSpan(new RelativeSizeSpan(0.6f), index+1, index+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			    spanText.setSpan(new SuperscriptSpan(), index+1, index+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			
			house_area_tv.setText(spanText);
			// Only houses with pictures get the picture icon, the more arrow and a click listener
			// that opens the browser; otherwise the listener is removed.
			if(!TextUtils.isEmpty(detail.house_pic)){
			    house_area_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_house_has_pic, 0);
	            house_area_tv.setCompoundDrawablePadding(10);
	            house_area_layout.setOnClickListener(this);
	            house_detail_more.setVisibility(View.VISIBLE);
			} else {
			    house_area_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	            house_area_layout.setOnClickListener(null);
	            house_detail_more.setVisibility(View.INVISIBLE);
			}
			
			// Unit and total prices are shown truncated to whole numbers.
			house_unit_price_tv.setText("￥"+(int)detail.house_price);
			house_total_price_tv.setText("￥" + (int) detail.total_price);
		}
	}
	//点击成交总价
	public void refreshData(String result) {
		// Empty results are ignored; otherwise the price is stored truncated to an integer.
		if (!TextUtils.isEmpty(result)) {
		    real_price_et.setText(String.valueOf((int) OtherUtils
					.strTodouble(result)));
            real_price_et.setSelection(real_price_et.getText().length());
		}
	}
	
	// 从计算器传回数据
	public void refreshOnlyData(String result) {
		if (!TextUtils.isEmpty(result)) {
			double total = OtherUtils.strTodouble(result);
			// Recomputes only if the price returned from the calculator differs from
			// pre_calculator; this method adjusts only the two payment fields, not the price text.
			if (total != pre_calculator) {
				String first_pay = frist_pay_et.getText().toString();
				String loan_pay = loan_pay_et.getText().toString();
				// Ratio text is rescaled by perPosition; manual amounts, or a missing field, clear
				// both.
				if (!TextUtils.isEmpty(first_pay)
						&& !TextUtils.isEmpty(loan_pay)) {
					if (first_pay.contains("成")) {
						int loan = (int)(total * perPosition * 0.1/10000)*10000;
						double first = total - loan;
						frist_pay_et.setText(String.valueOf((int) first) + "("
								+ pay_percent.get(pay_percent.size() - perPosition)
								+ ")");
						loan_pay_et.setText(String.valueOf(loan) + "("
								+ pay_percent.get(perPosition - 1) + ")");
					} else {
						frist_pay_et.setText("");
						loan_pay_et.setText("");
					}
					real_price_et.setSelection(real_price_et.getText().length());
				} else {
					frist_pay_et.setText("");
					loan_pay_et.setText("");
				}
			}
		} 
	}

	private void refreshRatesView(String payYear) {
		pay_year_tv.setText(payYear);
		// The term's position in payYearlist selects the rate through the subclass's getRateStr.
		int index = payYearlist.indexOf(payYear);
		String rate = getRateStr(index);
		// The base rate is kept as the term label's tag; calculate reads it while the rate label
		// still says 基本利率.
		pay_year_tv.setTag(rate);
		bank_rates_tv.setText("(基本利率)" + rate + "%");
	}

	@Override
	public void onClick(View v) {
		clickView = v;
		int id = v.getId();
		if (id == R.id.house_type_layout || id == R.id.sale_house_layout) {
			// 查找销售楼盘
			FragmentSingleAct.LaunchActFroResult(getParentFragment(), CalculatorFrg.HOUSE_TYPE_REQUESTCODE, FindHouseGroupFrg.class, FindHouseGroupFrg.buildBundle(1, ""));
			
		} else if (id == R.id.real_price_tv || id == R.id.real_price_iv) {
			// Without a chosen house the tap does nothing.
			if (detail == null) {
				return;
			}
			String total_price = OtherUtils.getEditNumber(real_price_et);
            // Captures the current price so refreshOnlyData can tell whether it changed.
            pre_calculator = OtherUtils.strTodouble(total_price);
            // The calculator opens with the house's listed total price, not the edited one.
            CalculatorAct.LuanchAct(getActivity(), "成交总价", String.valueOf(detail.total_price), CalculatorFrg.CALCULATOR_HOUSE_PRICE_REQUESTCODE);
		} else if (id == R.id.first_pay_tv
				|| id == R.id.frist_pay_iv
				|| id == R.id.loan_pay_tv
				|| id == R.id.loan_pay_iv) {
			// Ratio choice needs a house and a price first, since the result is applied to the
			// price.
			if (detail == null) {
				ExceptionHandler.toastException(mContext,"请选择房型");
				return;
			}
			
			String total_price = OtherUtils.getEditNumber(real_price_et);
			if (TextUtils.isEmpty(total_price)) {
				ExceptionHandler.toastException(mContext,"请输入成交总价");
				return;
			}
			
			String value = "";
			if(id==R.id.first_pay_tv||id==R.id.frist_pay_iv){
				value = frist_pay_et.getText().toString();
			} else if(id==R.id.loan_pay_tv||id==R.id.loan_pay_iv){
				value = loan_pay_et.getText().toString();
			}
			
			int index = -1;
			// The current selection is the first pay_percent entry found inside the field text, or
			// -1 when none is found or the field is blank.
			if (!TextUtils.isEmpty(value)) {
				int j = pay_percent.size();
				for (int i = 0; i < j; i++) {
					if (value.contains(pay_percent.get(i))) {
						index = i;
						break;
					}
				}
			}

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", pay_percent);
			bundle.putStringArrayList("keys", pay_integer);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(getParentFragment(), CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE, bundle);
		} else if (id == R.id.house_area_layout) {
			if (TextUtils.isEmpty(detail.house_pic)) {
				return;
			}
			// 户型图浏览
			String[] pics = detail.house_pic.split(",");
			ArrayList<String> picList = new ArrayList<String>();
			for (int i = 0; i < pics.length; i++) {
				picList.add(pics[i]);
			}
			if (OtherUtils.listSize(picList) > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putStringArrayList("picList", picList);
				FragmentSingleAct.LaunchAct(mContext, PhotoBrowserFrg.class, bundle);
			}
		} else if (id == R.id.pay_year_layout) {
			String value = pay_year_tv.getText().toString();
			int index = -1;
			if (!TextUtils.isEmpty(value)) {
				// Keys and values are both payYearlist, so the chosen value is the term text
				// itself.
				index = payYearlist.indexOf(value);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", payYearlist);
			bundle.putStringArrayList("keys", payYearlist);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(getParentFragment(), CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE, bundle);
		} else if (id == R.id.bank_rates_layout) {
			String rate = (String) pay_year_tv.getTag();
			// With no base rate yet, the rate calculator opens at 0.
			if (TextUtils.isEmpty(rate)) {
				rate = "0";
			}
			String title = "";
			if (type == 3) {
				title = "商业利率";
			} else if (type == 4) {
				title = "公积金利率";
			}
			CalculatorAct.LuanchAct(getActivity(), title, rate, CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE);
		} else if (id == R.id.calculator_btn) {
		    // A first tap while the keyboard is open only closes it, so the hide handler
		    // reconciles the fields before they are read.
		    if(keyboardRelativeLayout.getSoftState()==KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW){
                OtherUtils.closeSoftKey(getActivity());
                return;
            }
            
            if (detail == null) {
                ExceptionHandler.toastException(mContext,"请选择房型");
                return;
            }
			String total_price = OtherUtils.getEditNumber(real_price_et);
			if (TextUtils.isEmpty(total_price)) {
				ExceptionHandler.toastException(mContext,"请输入成交总价");
				return;
			}

			String first_pay=OtherUtils.getEditNumber(frist_pay_et);
			if (TextUtils.isEmpty(first_pay)) {
				ExceptionHandler.toastException(mContext,"请输入首付");
				return;
			}

			String loan_pay=OtherUtils.getEditNumber(loan_pay_et);
			if (TextUtils.isEmpty(loan_pay)) {
			    ExceptionHandler.toastException(mContext,"请输入贷款额度");
				return;
			}
			
			principal=OtherUtils.strTodouble(loan_pay);
			String pay_year=pay_year_tv.getText().toString();
			if (TextUtils.isEmpty(pay_year)) {
                ExceptionHandler.toastException(mContext,"请选择贷款年限");
                return;
            }
			// Takes the text before 年: "20年(240期)" gives 20, so 240 months; 半 becomes 0.5, so 6
			// months.
			pay_year=pay_year.substring(0, pay_year.indexOf("年"));
			if(pay_year.equals("半")){
				pay_year = "0.5";
			}
			pay_month=OtherUtils.strTodouble(pay_year)*12;
			
			String ratesStr=(String) bank_rates_tv.getTag();
			String rates=bank_rates_tv.getText().toString();
			// Until a custom rate replaces the label, the base rate stored on the term label is
			// used.
			if(rates.contains("基本利率")){
				ratesStr=(String) pay_year_tv.getTag();
			}
			if (TextUtils.isEmpty(ratesStr)) {
                ExceptionHandler.toastException(mContext,"请选择利率");
                return;
            }
			// Annual percent to monthly fraction: 4.9 becomes 4.9 / 1200 ≈ 0.004083.
			double rates_double=OtherUtils.strTodouble(ratesStr)/1200;
			if(type==3){
			    new CalculatorTask(mContext,"正在计算,请稍等...",this,principal,pay_month,rates_double,true).execute();
			} else {
			    new CalculatorTask(mContext,"正在计算,请稍等...",this,principal,pay_month,rates_double).execute();
			}
		}
		// Branches that return early skip this call.
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every chooser here shares CHOOSE_CONDITIONS_REQUESTCODE, so clickView's tag decides how
		// the result is read.
		if (resultCode == Activity.RESULT_OK && data != null && requestCode == CalculatorFrg.CHOOSE_CONDITIONS_REQUESTCODE) {
			String tag=(String) clickView.getTag();
			if(TextUtils.equals(tag, "first_pay")){
				ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
				int position;
				// An empty key clears the ratio and both fields.
				if(TextUtils.isEmpty(result.key)){
					perPosition = 0;
					frist_pay_et.setText("");
					loan_pay_et.setText("");
				} else {
					position = OtherUtils.strToInt(result.key);
					String value=result.value;
					// perPosition is stored against the loan list, while the loan uses (10 −
					// position) tenths. Example: price 1,000,000 and position 3 give loan 700,000
					// and down payment 300,000.
					perPosition = pay_percent.size() - position + 1;
					String total_price = OtherUtils.getEditNumber(real_price_et);
					double total = OtherUtils.strTodouble(total_price);
					int loan_pay =(int)(total * (10 - position)/100000)*10000;
					double first_pay = total - loan_pay;
					frist_pay_et.setText(String.valueOf((int) first_pay) + "("
							+ value + ")");
					loan_pay_et.setText(String.valueOf(loan_pay) + "("
							+ pay_percent.get(pay_percent.size() - position)
							+ ")");
				}
			} else if(TextUtils.equals(tag, "loan_pay")){
				ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
				int position;
				if(TextUtils.isEmpty(result.key)){
					perPosition = 0;
					frist_pay_et.setText("");
					loan_pay_et.setText("");
				} else {
					position = OtherUtils.strToInt(result.key);
					String value=result.value;
					// position is the loan's tenths. Example: price 1,234,567 and position 7 give
					// 864,196.9, floored to a loan of 860,000 and a down payment of 374,567.
					perPosition = position;
					String total_price = OtherUtils.getEditNumber(real_price_et);
					double total = OtherUtils.strTodouble(total_price);
					int loan_pay =(int)(total * (0.1*position)/10000)*10000;
					double first_pay = total - loan_pay;
					frist_pay_et.setText(String.valueOf((int) first_pay) + "("
							+ pay_percent.get(pay_percent.size() - position)
							+ ")");
					loan_pay_et.setText(String.valueOf(loan_pay) + "("
							+ value + ")");
				}
			} else if(TextUtils.equals(tag, "pay_year")){
				ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
				// The chosen term text picks the matching base rate.
				refreshRatesView(result.value);
			} else if(TextUtils.equals(tag, "bank_rates")){
				String result=data.getStringExtra("display");
				if(!TextUtils.isEmpty(result)){
					// The typed rate is reduced through doubleTwDecimal and kept as the rate
					// label's tag; replacing the 基本利率 text makes calculate use this tag.
					result=String.valueOf(OtherUtils.doubleTwDecimal(OtherUtils.strTodouble(result)));
					this.bank_rates_tv.setTag(result);
					bank_rates_tv.setText(result+"%");
				}
			}
		} 
		// Passed on for every result, including those not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Returns the base rate for a position in payYearlist; the index is -1 when the term is not in
     * the list.
     */
    public abstract String getRateStr(int index);
	
}
