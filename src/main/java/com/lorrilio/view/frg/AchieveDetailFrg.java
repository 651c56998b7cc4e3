/*
 * Shows one period's counts (registered, new and old users) for the current project, and opens
 * detail screens when a row is tapped. initView binds the views and, when arguments are present,
 * adds a UserTranListFrg child that gets those same arguments. initViewData must be called after
 * initView: it stores the period type and data, fills the counts and only then installs the row
 * click listeners. onClick then uses the stored type and data to build the request for the screen
 * it launches.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.bean.LoginResult;
import com.lorrilio.bean.UserTran;
import com.lorrilio.bean.YeJiUserAdd;
import com.lorrilio.bean.YeJiUserRequest;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class AchieveDetailFrg extends BaseFrg{
    public static final int DAY =1;
    public static final int WEEK = 2;
    public static final int MONTH = 3;
    private LoginResult.AchieveTime time;
    private int type;

    /**
     * AchieveDetailAct's tab: the deals of type "1" 认购 / "2" 签约, tag "1" today, "2" this month, else this year.
     */
    public static Bundle buildBundle(String type, String tag) {
        UserTran tran = new UserTran();
        // Type "1" maps to trans_type "3"; anything else, including "2" or null, maps to "4".
        // Calling equals on the literal means a null type never throws.
        tran.trans_type = "1".equals(type) ? "3" : "4";
        tran.seach_type = UserTranListFrg.SEARCH_FROM_ALL;
        // Today and this month filter by start_date alone, so time_type stays empty for them;
        // every other tag uses time_type "4" with no start date.
        tran.time_type = "1".equals(tag) || "2".equals(tag) ? "" : "4";
        // Tag "1" gives today as yyyyMMdd. Tag "2" gives the current yyyyMM with "01" appended,
        // which is the first day of the month.
        tran.start_date = "1".equals(tag) ? TimeUtil.getCurrentTime("yyyyMMdd") : "2".equals(tag) ? TimeUtil.getCurrentTime("yyyyMM") + "01" : "";
        return UserTranListFrg.buildBundle(tran);
    }

    @Override
    protected int contentView() {
        return R.layout.frg_achieve_detail;
    }

    @Override
    protected boolean titleBarVisible() {
        return false;
    }

    private TextView achievement_title_tv;
    private View new_user_layout;
    private TextView new_user_tv;
    private View old_user_layout;
    private TextView old_user_tv;
    private View reg_user_layout;
    private TextView reg_user_tv;
    @Override
    protected void initView(Bundle savedInstanceState) {
        achievement_title_tv = (TextView) findViewById(R.id.achievement_title_tv);
        new_user_layout = findViewById(R.id.new_user_layout);
        new_user_tv = (TextView) findViewById(R.id.new_user_tv);
        old_user_layout = findViewById(R.id.old_user_layout);
        old_user_tv = (TextView) findViewById(R.id.old_user_tv);
        reg_user_layout = findViewById(R.id.reg_user_layout);
        reg_user_tv = (TextView) findViewById(R.id.reg_user_tv);
        if (getArguments() != null) {
            findViewById(R.id.achieve_list_layout).setVisibility(View.VISIBLE);
            // The child receives this fragment's own argument Bundle, so the output of buildBundle
            // passes straight through to UserTranListFrg.
            getChildFragmentManager().beginTransaction().add(R.id.achieve_list_layout, Fragment.instantiate(mContext, UserTranListFrg.class.getName(), getArguments())).commit();
        }
    }

    /**
     * Needs the views bound by initView. A null time still records type and time, but the views
     * stay empty and no click listeners are set. A type outside DAY, WEEK and MONTH leaves the
     * title unchanged.
     */
    public void initViewData(int type, LoginResult.AchieveTime time){
        this.type = type;
        this.time = time;
        if (time==null)return;
        if(type==DAY){
            achievement_title_tv.setText("今日数据");
        }else if(type==WEEK){
            achievement_title_tv.setText("本周数据");
        }else if(type==MONTH){
            achievement_title_tv.setText("本月数据");
        }
        reg_user_tv.setText(getCount(time.rec_user));
        new_user_tv.setText(getCount(time.new_user));
        old_user_tv.setText(getCount(time.old_user));
        reg_user_layout.setOnClickListener(this);
        new_user_layout.setOnClickListener(this);
        old_user_layout.setOnClickListener(this);
    }

    /**
     * Looks up the entry keyed by the app's current project code and returns its cnt. For example,
     * with data {"A": cnt 5}, code "A" gives "5" and code "B" gives "0". A null info, an empty map
     * or a missing entry also gives "0".
     */
    public String getCount(LoginResult.AchieveInfo info){
        if(info==null){
            return "0";
        }
        if(!OtherUtils.isMapEmpty(info.data)){
            String  pro_code = App.getInstance().getProCode();
            LoginResult.ProAchieve proAchieve = info.data.get(pro_code);
            if(proAchieve!=null){
                return proAchieve.cnt+"";
            }
        }
        return "0";
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.new_user_layout){
            YeJiUserRequest request = new YeJiUserRequest();
            request.title = "新客户";
            request.seach_type = "new";
            request.time_type = getTimeType();
            FragmentSingleAct.LaunchAct(mContext, YeJiUserFrg.class, YeJiUserFrg.buildBundle(request));
        }else if(v.getId()==R.id.old_user_layout){
            YeJiUserRequest request = new YeJiUserRequest();
            request.title = "老客户";
            request.seach_type = "old";
            request.time_type = getTimeType();
            FragmentSingleAct.LaunchAct(mContext, YeJiUserFrg.class, YeJiUserFrg.buildBundle(request));
        }else if(v.getId()==R.id.reg_user_layout){
            // The listener is only set once time is non-null, so this guard matters only if the
            // data is cleared later.
            if (time==null)return;
            ArrayList<YeJiUserAdd> adds = new ArrayList<>();
            String time_type = getTimeType();
            // With no data for the registered row, the screen still opens, with an empty list.
            if(time.rec_user==null||OtherUtils.isMapEmpty(time.rec_user.data)){
                FragmentSingleAct.LaunchAct(mContext, YeJiUserAddFrg.class, YeJiUserAddFrg.buildBundle(time_type, adds));
            }else{
                String  pro_code = App.getInstance().getProCode();
                LoginResult.ProAchieve proAchieve = time.rec_user.data.get(pro_code);
                if(proAchieve!=null) {
                    // Each entry of the nested map becomes one row holding the source key, its
                    // name and its count. Row order follows the map's key iteration order.
                    Object[] keys = proAchieve.data.keySet().toArray();
                    for(int i=0; i<keys.length; i++){
                        String key = (String) keys[i];
                        LoginResult.AddsAchieve addsAchieve = proAchieve.data.get(key);
                        YeJiUserAdd userAdd = new YeJiUserAdd();
                        userAdd.addsource = key;
                        userAdd.adds_name = addsAchieve.name;
                        userAdd.count = addsAchieve.cnt;
                        adds.add(userAdd);
                    }
                    FragmentSingleAct.LaunchAct(mContext, YeJiUserAddFrg.class, YeJiUserAddFrg.buildBundle(time_type, adds));
                }else{
                    FragmentSingleAct.LaunchAct(mContext, YeJiUserAddFrg.class, YeJiUserAddFrg.buildBundle(time_type, adds));
                }
            }
        }
        // super.onClick runs after any launch, so the base class sees every click, including the
        // title bar.
        super.onClick(v);
    }

    private String getTimeType(){
        // DAY gives "d", WEEK "w" and MONTH "m". Any other value, including the unset 0, falls
        // back to "d".
        return type==DAY?"d":type==WEEK?"w":type==MONTH?"m":"d";
    }
}
