/*
 * Reuses the CalculatorOnlyFrg page with its own rate label, rate type 4 and a two-tier rate
 * lookup.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;

import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.view.utils.OtherUtils;

public class CalculatorGjjFrg extends CalculatorOnlyFrg {

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		bank_rates_title.setText("公积金利率");
	}

	@Override
	public void setRateType() {
		type = 4;
	}

	@Override
	public String getRateStr(int payYearPosition) {
		String str = "";
		getSysValue("bank_rates");
		// With no rates loaded, it asks for a dictionary update with this page as callback and
		// returns "". Otherwise positions 0–5 take rates[0], any higher position takes rates[1],
		// and "" is returned if that index is missing.
		if (OtherUtils.listSize(rates) <= 0) {
			UpdateSysDict.getInstance().updateSys(mContext, true,this);
		}else{
			try {
				switch (payYearPosition) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					str = rates.get(0);
					break;
				default:
					str = rates.get(1);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				str="";
			}
		}
		return str;
	}

}
