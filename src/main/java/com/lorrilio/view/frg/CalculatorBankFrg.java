/*
 * Commercial-loan variant of the calculator: it sets rate type 3 and picks a rate from the
 * "bank_rates" system values by repayment-period position.
 */
package com.lorrilio.view.frg;

import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.view.utils.OtherUtils;

/**
 * @Description: 计算器-商业贷款
 */
public class CalculatorBankFrg extends CalculatorOnlyFrg {

    @Override
    public void setRateType() {
        type = 3;
    }

    /**
     * Positions 0 and 1 take the first two rates, 2–3 the third, 4–5 the fourth and any other the
     * fifth. With no rates it requests a dictionary update and returns an empty string; a list too
     * short for the position also gives an empty string.
     */
    @Override
    public String getRateStr(int pay_year_position) {
        String str = "";
        String sys_key = "bank_rates";
        getSysValue(sys_key);
        if (OtherUtils.listSize(rates) <= 0) {
            UpdateSysDict.getInstance().updateSys(mContext, true, this);
        } else {
            try {
                switch (pay_year_position) {
                    case 0:
                        str = rates.get(0);
                        break;
                    case 1:
                        str = rates.get(1);
                        break;
                    case 2:
                    case 3:
                        str = rates.get(2);
                        break;
                    case 4:
                    case 5:
                        str = rates.get(3);
                        break;
                    default:
                        str = rates.get(4);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }


}
