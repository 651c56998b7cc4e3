/*
 * Shows one house's details, loaded by its id from HOUSE_DETAIL, with an action that depends on
 * type. Type 2 posts the house with user_id to ADD_USER_TRANS and closes on success. Type 1
 * returns the house as the "house" result. The picture opens a browser over all its images, and
 * the transaction row opens TranDetailFrg. Until the detail arrives, every click, including the
 * base handling, is ignored.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.HouseDetailResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseQueryDetailFrg extends BaseFrg{

    /**
     * Null until HOUSE_DETAIL succeeds; onClick does nothing while it is null.
     */
    private HouseDetail.Detail detail;
    private String house_id;
    private int type;
    private String user_id;
    private ImageView house_pic_iv;
    private TextView company_name_tv;
    private TextView house_group_tv;
    private TextView house_addr_tv;
    private TextView house_state_tv;
    private TextView house_type_tv;
    private TextView house_price_tv;
    private TextView house_total_price_tv;
    private TextView house_all_area_tv;
    private TextView house_area_tv;
    private TextView house_face_tv;
    private TextView house_decor_tv;
    private TextView house_haggle_tv;
    private TextView house_remark_tv;
    private TextView today_calc_tv;
    private TextView total_calc_tv;
    private TextView tran_tv;
    private View tran_layout;

    /**
     * Read back in initView; house_id selects the house that requestData loads.
     */
    public static Bundle buildBundle(int type, String user_id,String house_id) {
        Bundle bundle = new Bundle();
        bundle.putString("house_id", house_id);
        bundle.putInt("type", type);
        bundle.putString("user_id", user_id);
        return bundle;
    }
    @Override
    protected int contentView() {
        return R.layout.frg_house_query_detail;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle =  getArguments();
        // Without arguments, no views are bound and nothing is requested.
        if(bundle!=null){
            type = bundle.getInt("type");
            user_id = bundle.getString("user_id");
            house_id = bundle.getString("house_id");
            house_pic_iv = (ImageView) findViewById(R.id.house_pic_iv);
            house_pic_iv.setOnClickListener(this);
            house_group_tv = (TextView)findViewById(R.id.house_group_tv);
            house_addr_tv = (TextView)findViewById(R.id.house_addr_tv);
            house_state_tv = (TextView) findViewById(R.id.house_state_tv);
            house_type_tv = (TextView) findViewById(R.id.house_type_tv);
            house_price_tv = (TextView) findViewById(R.id.house_price_tv);
            house_total_price_tv = (TextView) findViewById(R.id.house_total_price_tv);
            house_all_area_tv = (TextView) findViewById(R.id.house_all_area_tv);
            house_area_tv = (TextView) findViewById(R.id.house_area_tv);
            house_face_tv = (TextView) findViewById(R.id.house_face_tv);
            house_decor_tv = (TextView) findViewById(R.id.house_decor_tv);
            house_haggle_tv = (TextView) findViewById(R.id.house_haggle_tv);
            company_name_tv  = (TextView) findViewById(R.id.company_name_tv);
            house_remark_tv = (TextView) findViewById(R.id.house_remark_tv);
            today_calc_tv = (TextView) findViewById(R.id.today_calc_tv);
            total_calc_tv = (TextView) findViewById(R.id.total_calc_tv);
            tran_tv = (TextView) findViewById(R.id.tran_tv);
            tran_layout = findViewById(R.id.tran_layout);
            house_pic_iv.setOnClickListener(this);
            tran_layout.setOnClickListener(this);
            // Type 2 and type 1 add a right-hand action label that onClick handles; type 3 gets a
            // title only.
            if (type == 3) {
                initTitleBar(true, "房子详情");
            }else if(type == 2){
                initTitleBar(true, "房子详情","添加");
            }else if(type == 1){
                initTitleBar(true, "房子详情","选择");
            }
            // Runs after every view is bound, because the callback writes into them.
            requestData();
        }
    }



    private void requestData() {

        HashMap<String, String> update = new HashMap<String, String>();
        update.put("house_id",house_id);

        new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.HOUSE_DETAIL, update), new Command() {
            @Override
            public void requestCallback(NetData netData, Exception e) {
                if(e!=null){
                    ExceptionHandler.toastException(mContext,e);
                }else {
                    if(netData.headInfo.isFailed()){
                        ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                    }else{
                        HouseDetailResult result = (HouseDetailResult)netData.getExtraObject();
                        // Assigned before refershView because refershView reads several fields
                        // from detail as well as from its argument.
                        detail = result.info;
                        refershView(result.info);
                    }
                }
            }
        }).execute();
    }

    /**
     * Formats the detail into the bound views. Fields that fail a check (a non-positive area) keep
     * the view's current content.
     */
    public void refershView(HouseDetail.Detail house){
        if (!TextUtils.isEmpty(house.house_pic)) {
            // house_pic is a comma-separated list; only the first entry is shown here, and onClick
            // opens them all.
            ImageLoader.getInstance().displayImage(house.house_pic.split(",")[0], house_pic_iv);
        } else {
            house_pic_iv.setImageResource(R.drawable.icon_house_type_null);
        }
        house_group_tv.setText(house.group_code);
        // Removes every occurrence of the group code from the full name; e.g. group "A1" and full
        // name "A1 3-502" give " 3-502".
        house_addr_tv.setText(house.house_fulname.replace(house.group_code,""));
        //房源面积
        if (house.room_area > 0) {
            String areaStr = OtherUtils.doubleTwString(house.room_area) + " m2";
            SpannableString spanText = new SpannableString(areaStr);
            // The span covers only the final character, the "2" of "m2", so it shows as a smaller
            // superscript.
            spanText.setSpan(new RelativeSizeSpan(0.6f), areaStr.length() - 1, areaStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new SuperscriptSpan(), areaStr.length() - 1, areaStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            house_area_tv.setText(spanText);
        }
        //房子面积
        if (house.house_area > 0) {
            String areaStr = OtherUtils.doubleTwString(house.house_area) + " m2";
            SpannableString spanText = new SpannableString(areaStr);
            spanText.setSpan(new RelativeSizeSpan(0.6f), areaStr.length() - 1, areaStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new SuperscriptSpan(), areaStr.length() - 1, areaStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            house_all_area_tv.setText(spanText);
        }
        // A count of zero or less shows a fixed placeholder text instead of the number.
        if(detail.trans_cnt>0){
            tran_tv.setText(detail.trans_cnt+"");
        }else{
            tran_tv.setText("无");
        }


        // The state view's tag supplies its lookup key; the other fields use fixed key names.
        String firstKey = (String)house_state_tv.getTag();
        ViewUtils.upViewData(mContext, house_state_tv, house.house_state, firstKey);
        ViewUtils.upViewData(mContext, house_type_tv, house.house_str, "house_str");
        ViewUtils.upViewData(mContext, house_face_tv, house.house_face, "house_face");
        ViewUtils.upViewData(mContext, house_decor_tv, house.house_decor, "house_decor");
        ViewUtils.upViewData(mContext, house_haggle_tv, house.house_haggle, "house_haggle");
        // State "1" gets the 33be6e color and outline; any other value, including null, gets the
        // e06c6c pair.
        if(TextUtils.equals("1",house.house_state)){
            house_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_33be6e));
            house_state_tv.setBackgroundResource(R.drawable.solid_t_stroke_33be6e_bg);
        }else{
            house_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_e06c6c));
            house_state_tv.setBackgroundResource(R.drawable.solid_t_stroke_e06c6c_bg);
        }
        // The int cast drops fractions, so 12345.9 shows as 12345.
        house_price_tv.setText(mContext.getString(R.string.money, (int) house.house_price));
        house_total_price_tv.setText(mContext.getString(R.string.money, (int) house.total_price));
        company_name_tv.setText(detail.sales_agent_name);
        house_remark_tv.setText(detail.house_remark);
        today_calc_tv.setText(house.today_cals+"次");
        total_calc_tv.setText(house.total_cals+"次");

    }



    @Override
    public void onClick(View v) {
        // The whole switch and super.onClick sit inside this check, so no click does anything
        // before the detail has loaded.
        if(detail!=null){
            switch (v.getId()){
                case R.id.right_tv:
                    // Type 3 falls through without action. For type 1, FindHouseGroupFrg reads
                    // this "house" extra and passes it on.
                    if(type == 2){
                        requestAddTran(detail.id);
                    }else if(type == 1){
                        Intent i = new Intent();
                        i.putExtra("house",detail);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                    break;
                case R.id.house_pic_iv:
                    String pic = detail.house_pic;
                    if(TextUtils.isEmpty(pic))return;
                    // Every comma-separated entry becomes a page, and the browser opens at the
                    // first one.
                    String[] pics = pic.split(",");
                    int count = pics.length;
                    ArrayList<String> picList = new ArrayList<String>();
                    for(int i=0;i<count;i++) {
                        picList.add(pics[i]);
                    }
                    if(OtherUtils.listSize(picList)>0){
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 0);
                        bundle.putStringArrayList("picList", picList);
                        FragmentSingleAct.LaunchAct(mContext, PhotoBrowserFrg.class, bundle);
                    }
                    break;
                case R.id.tran_layout:
                    FragmentSingleAct.LaunchAct(mContext, TranDetailFrg.class,
                            TranDetailFrg.buildBundle(1, detail.id));
                    break;

        }
            super.onClick(v);

        }



    }

    /**
     * The server's message is shown whether or not it succeeded. Only on success does it finish
     * with OK, and FindHouseGroupFrg then finishes as well, since type 2 is not 1.
     */
    private void requestAddTran(String house_id){//添加分销
        HashMap<String, String> update = new HashMap<String, String>();
        update.put("house_id",house_id);
        update.put("user_id",user_id);
        new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ADD_USER_TRANS, update), new Command() {
            @Override
            public void requestCallback(NetData netData, Exception e) {
                if(e!=null)ExceptionHandler.toastException(mContext, e);
                else{
                    ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                    if(netData.headInfo.isSuccess()){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        }).execute();
    }


}
