/*
 * Renders saved house-price calculations, one row per CalPrice, with loan, instalment, repayment,
 * deed tax and maintenance fund figures. Rows are set with setList or appended in pages with
 * addList. For each row getView picks a transaction price, derives the deed tax from it, builds a
 * maintenance fund formula from the house class text and evaluates it with the shared Caculator,
 * then formats the loan split chosen by pay_type.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilio.bean.CalPriceListResult;
import com.lorrilio.bean.CalPriceListResult.CalPrice;
import com.lorrilio.calc.Caculator;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.List;

public class CalculatorListAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<CalPrice> prices;
	private Caculator myCaculator;
	private int type;//1为客户的记录 2为我自己的记录

	public CalculatorListAdapter(Context mContext,int type) {
		this.type=type;
		this.mContext = mContext;
		myCaculator=new Caculator();
	}
	
	public void setList(ArrayList<CalPrice> list){
		this.prices = list;
	}
	
	/**
	 * Creates the backing list on first use, so paged results can be appended even if setList was
	 * never called.
	 */
	public void addList(List<CalPrice> templist) {
		if (prices == null)
			prices = new ArrayList<CalPrice>();
		prices.addAll(templist);
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(prices);
	}

	@Override
	public CalPrice getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_calculator_list, null);
			hodler = new ViewHodler();
			hodler.user_name=(TextView) convertView.findViewById(R.id.user_name);
			hodler.cal_time=(TextView) convertView.findViewById(R.id.cal_time);
			hodler.house_loan_tv=(TextView) convertView.findViewById(R.id.house_loan_tv);// 房屋贷款
			hodler.house_instalments_tv=(TextView) convertView.findViewById(R.id.house_instalments_tv);// 贷款分期
			hodler.pay_principalAndInterest_tv=(TextView) convertView.findViewById(R.id.pay_principalAndInterest_tv);// 等额本息
			hodler.pay_equalprincipal_tv=(TextView) convertView.findViewById(R.id.pay_equalprincipal_tv);// 等额本金
			hodler.pay_principalAndInterest_interest_tv=(TextView) convertView.findViewById(R.id.pay_principalAndInterest_interest_tv);// 等额本息总利息
			hodler.pay_equalprincipal_interest_tv=(TextView) convertView.findViewById(R.id.pay_equalprincipal_interest_tv);// 等额本金总利息
			hodler.pay_principalAndInterest_monthly_tv=(TextView) convertView.findViewById(R.id.pay_principalAndInterest_monthly_tv);// 等额本息月均还款
			hodler.pay_equalprincipal_monthly_tv=(TextView) convertView.findViewById(R.id.pay_equalprincipal_monthly_tv);// 等额本金首月还款
			hodler.pay_equalprincipal_decreasingmone_tv=(TextView) convertView.findViewById(R.id.pay_equalprincipal_decreasingmone_tv);// 等额本金月递减额
			hodler.pay_deed_tv=(TextView) convertView.findViewById(R.id.pay_deed_tv);// 契税
			hodler.pay_maintenance_fund_tv=(TextView) convertView.findViewById(R.id.pay_maintenance_fund_tv);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		CalPriceListResult.CalPrice detail = prices.get(position);
		if(detail!=null){
			// type is set only in the constructor, so the name view is either filled on every row
			// or hidden on every row.
			if(type==1){
				if(TextUtils.isEmpty(detail.user_name)){
					hodler.user_name.setText("未署名");
				}else{
					hodler.user_name.setText(detail.user_name);
				}
			}else{
				hodler.user_name.setVisibility(View.GONE);
			}
			
			double tran_price=0;
			// A non-empty context string, parsed by OtherUtils.strTodouble, takes the place of
			// total_price as the transaction price.
			if(!TextUtils.isEmpty(detail.context)){
				tran_price=OtherUtils.strTodouble(detail.context);
			}else{
				tran_price=detail.total_price;
			}
   		 	// Deed tax is listed at three rates, each rounded by doubleTwDecimal; a price of
   		 	// 2000000 gives 20000, 30000 and 60000.
   		 	double one_percent = OtherUtils.doubleTwDecimal(1.0*tran_price/100);
			double one_point_five = OtherUtils.doubleTwDecimal(1.5*tran_price/100);
			double three_percent = OtherUtils.doubleTwDecimal(3.0*tran_price/100);
			hodler.pay_deed_tv.setText("1%: "+OtherUtils.doubleToStr(one_percent)+"\n1.5%: "+OtherUtils.doubleToStr(one_point_five)+"\n3%: "+OtherUtils.doubleToStr(three_percent));
			String cal_content = CustomerUtil.getCalculatorStr(mContext,detail.house_class);
			// Only the first matching placeholder is replaced: total_price by tran_price, or
			// total_area by the house area.
			if(cal_content.contains("total_price")){
				cal_content = OtherUtils.replace(cal_content, "total_price", tran_price+"");
			}else if(cal_content.contains("total_area")){
				cal_content = OtherUtils.replace(cal_content, "total_area", detail.house_area+"");
			}	
			// After filtering, bracketsMachCount decides the outcome: -1 leaves the fund text
			// empty and skips evaluation, and a positive count appends that many closing brackets,
			// so a count of 2 adds two ')' characters before caculateFromString runs.
			cal_content=myCaculator.strFilter(cal_content);
			int count=OtherUtils.bracketsMachCount(cal_content);
			if(count==-1){
				hodler.pay_maintenance_fund_tv.setText("");
			}else if(count>0){
				// 补全缺少的右括号
				for(int i=0;i<count;i++){
					cal_content+=')';
				}
			}
			String value=count==-1?"":myCaculator.caculateFromString(cal_content);
			// 维修基金
			hodler.pay_maintenance_fund_tv.setText(OtherUtils.formatResult(value,"%.2f"));
			
			
			
			String house_loan="";
			String house_instalments="";
			String pay_year="";
			// Only 6 months gives exactly 0.5 and shows 半; otherwise integer division drops the
			// remainder, so 30 months shows 2.
			if(detail.months/12.0==0.5){
				pay_year+="半";
			}else{
				pay_year+=(detail.months/12);
			}
			// pay_type 3 and 4 subtract first_bank or first_gjj from the price for the loan text
			// and show that same amount in the instalment text; any pay_type other than 3, 4 or 5
			// leaves both texts empty.
			if(detail.pay_type==3){//商业贷款
			    // Both figures divide by 10000d and keep their fraction: 1234567 minus 300000 shows
			    // 93.46, and 300000 shows 30.
			    house_loan =mContext.getString(R.string.bank_loan,OtherUtils.doubleToStr((tran_price-detail.first_bank)/10000d));
			    house_instalments=mContext.getString(R.string.pay_instalments_2,pay_year,detail.months,OtherUtils.doubleToStr(detail.first_bank/10000d));
			}else if(detail.pay_type==4){//公积金
			    house_loan = mContext.getString(R.string.gjj_loan,OtherUtils.doubleToStr((tran_price-detail.first_gjj)/10000d));
			    house_instalments = mContext.getString(R.string.pay_instalments_2, pay_year, detail.months, OtherUtils.doubleToStr(detail.first_gjj/10000d));
			}else if(detail.pay_type==5){ //组合贷款
				// Combined loans show first_bank and first_gjj as stored, in units of 10000,
				// without subtracting them from the price, and the instalment text carries only
				// the term.
				house_loan = mContext.getString(R.string.bank_loan, OtherUtils.doubleToStr(detail.first_bank/10000d))+" "+ mContext.getString(R.string.gjj_loan, OtherUtils.doubleToStr(detail.first_gjj/10000d));
				house_instalments = mContext.getString(R.string.pay_instalments_1, pay_year, detail.months);
			}
			hodler.house_loan_tv.setText(house_loan);
			hodler.house_instalments_tv.setText(house_instalments);
			
			// The seven repayment figures are shown as stored in the record; nothing here
			// recomputes them.
			hodler.pay_principalAndInterest_tv.setText(OtherUtils.doubleToStr(detail.debx_heji));
			hodler.pay_equalprincipal_tv.setText(OtherUtils.doubleToStr(detail.debj_heji));
			hodler.pay_principalAndInterest_interest_tv.setText(OtherUtils.doubleToStr(detail.debx_lixi));
			hodler.pay_equalprincipal_interest_tv.setText(OtherUtils.doubleToStr(detail.debj_lixi));
			hodler.pay_principalAndInterest_monthly_tv.setText(OtherUtils.doubleToStr(detail.debx_yuehuang));
			hodler.pay_equalprincipal_monthly_tv.setText(OtherUtils.doubleToStr(detail.debj_yuehuang));
			hodler.pay_equalprincipal_decreasingmone_tv.setText(mContext.getString(R.string.monthly_decreasingmone,OtherUtils.doubleToStr(detail.debj_yue_dijian)));
		
			// cal_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
			// so large timestamps cannot overflow int.
			hodler.cal_time.setText(TimeUtil.getTimesIntToStr(detail.cal_time*1000L, "yyyy/M/d HH:mm"));
		}
		return convertView;
	}

    /**
     * Holds a row's views, looked up once per inflated row and reused through the view tag.
     */
    class ViewHodler{
    	TextView cal_time,user_name,house_loan_tv,house_instalments_tv,pay_principalAndInterest_tv,pay_equalprincipal_tv,
    			pay_principalAndInterest_interest_tv,pay_equalprincipal_interest_tv,pay_principalAndInterest_monthly_tv,pay_equalprincipal_monthly_tv,
    			pay_equalprincipal_decreasingmone_tv,pay_deed_tv,pay_maintenance_fund_tv;
    }
}
