/*
 * Shows this month's performance for the current project as two progress circles: money against
 * the monthly amount target and deal count against the monthly number target. refershViewData must
 * follow initView because it writes to the bound views. It also corrects the account's project
 * code when that code is not among the returned projects, picking the first key and saving the
 * change to the app object and the preference cache. It sums four transaction kinds, turns each
 * total into a percentage of its goal, caps it at 100 and shows the figures.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.ProgressCircle;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 本月业绩的查看
 *
 */
public class AchievementFrg extends BaseFrg {

    @Override
    protected int contentView() {
        return R.layout.frg_achieve_ment;
    }

    @Override
    protected boolean titleBarVisible() {
        return false;
    }



    private TextView achievement_time_tv;
    private ProgressCircle completion_rate_pc;
    private TextView completion_rate_tv;
    private TextView completion_money_tv;
    private TextView goal_money_tv;
    private ProgressCircle num_rate_pc;
    private TextView num_rate_tv;
    private TextView completion_num_tv;
    private TextView goal_num_tv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        achievement_time_tv = (TextView) findViewById(R.id.achievement_time_tv);
        completion_rate_pc = (ProgressCircle) findViewById(R.id.completion_rate_pc);
        completion_rate_tv = (TextView) findViewById(R.id.completion_rate_tv);
        completion_money_tv = (TextView) findViewById(R.id.completion_money_tv);
        goal_money_tv = (TextView) findViewById(R.id.goal_money_tv);
        num_rate_pc = (ProgressCircle) findViewById(R.id.num_rate_pc);
        num_rate_tv = (TextView) findViewById(R.id.num_rate_tv);
        completion_num_tv = (TextView) findViewById(R.id.completion_num_tv);
        goal_num_tv = (TextView) findViewById(R.id.goal_num_tv);
        // The header reads the device clock once, so it shows the month in effect when the view
        // was built.
        achievement_time_tv.setText(TimeUtil.getTimesIntToStr(System.currentTimeMillis(), "yyyy年M月")+"业绩");
    }

    public void refershViewData(LoginResult.TodoInfo result) {
        if (result!=null){
            HashMap<String, LoginResult.ProInfo> pro_list = result.pro_list;
            // A null result or an empty project map leaves every view as it was.
            if (pro_list!=null&&pro_list.size()!=0){
                Object[] keys = pro_list.keySet().toArray();
                AccountInfo accountInfo = App.getInstance().getAccount();
                String pro_code = accountInfo.pro_code;
                // The fallback takes keys[0] from a HashMap key set, which is whichever key
                // iterates first, not a fixed choice. Writing it to the app and to the "account"
                // cache keeps that choice beyond this call.
                if(!pro_list.containsKey(pro_code)){
                    pro_code = (String) keys[0];
                    accountInfo.pro_code = pro_code;
                    App.getInstance().account = accountInfo;
                    Preferences.saveObjectCache(mContext, "account", accountInfo);
                }
                LoginResult.ProTarget target = result.target.get(pro_code);
                LoginResult.AchieveTran month_trans = result.yeji.month.trans;
                // A missing target gives both goals the value 0, which keeps both rates at 0
                // below.
                double goal_money = target == null ? 0 : target.month_target_amount;
                double goal_num = target == null ? 0 : target.month_target_number;
                double money = 0;
                double num = 0;
                if(!OtherUtils.isMapEmpty(month_trans.data)){
                    LoginResult.ProTran tran = month_trans.data.get(pro_code);
                    if(tran!=null){
                       // Money is the sum of the four amounts renchou, rengou, qianyue and
                       // huikuan, and num sums the matching numbers. With no entry for the
                       // project, both stay 0.
                       money = tran.renchou_amount+tran.rengou_amount+tran.qianyue_amount+tran.huikuan_amount;
                        num = tran.renchou_number + tran.rengou_number + tran.qianyue_number + tran.huikuan_number;
                    }
                }

                // For example, money 30000 against goal 120000 gives 25. A goal of 0 skips the
                // division, so the rate stays 0. Money of 150000 would give 125, which the cap
                // below turns into 100.
                double money_rate = 0;
                if(goal_money>0) {
                    money_rate = money*100 / goal_money;
                }
                if (money_rate > 100) {
                    money_rate = 100;
                }
                completion_rate_pc.setProgress(OtherUtils.doubleToInt(money_rate));
                completion_rate_tv.setText(getRateStr(OtherUtils.doubleToInt(money_rate)));
                // The cast to long drops any fraction before formatting, so both amounts show
                // whole units.
                completion_money_tv.setText("￥" + OtherUtils.intToMoneyFormat((long) money));
                goal_money_tv.setText("目标￥"+OtherUtils.intToMoneyFormat((long) goal_money));

                double num_rate = 0;
                if(goal_num>0) {
                    // Works like the money rate. For example, 3 deals against a goal of 12 gives
                    // 25, and the rate is capped at 100.
                    num_rate = num*100 / goal_num ;
                }
                if (num_rate > 100) {
                    num_rate = 100;
                }
                num_rate_pc.setProgress(OtherUtils.doubleToInt(num_rate));
                num_rate_tv.setText(getRateStr(OtherUtils.doubleToInt(num_rate)));

                // The int casts drop fractions, so counts and goals show as whole numbers.
                completion_num_tv.setText(((int)num)+"");
                goal_num_tv.setText("目标" + ((int)goal_num));

            }
        }
    }

    /**
     * Shows rate followed by "%", with the sign at 0.42 of the normal size. For example, 75 shows a
     * full-size "75" and a small "%". The sign always follows the number, so index is above 0.
     */
    private SpannableString getRateStr(int rate){
        String str = rate+"%";
        SpannableString styledText = new SpannableString(str);
        int index = str.indexOf("%");
        if(index>0){
            styledText.setSpan(new RelativeSizeSpan(.42f), index, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }
}
