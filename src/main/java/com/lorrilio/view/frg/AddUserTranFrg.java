/*
 * Builds an AddTranDetail for a 认购 deal for the customer passed in through buildBundle and posts
 * it to the ADD_USER_TRANS endpoint. initView binds the form and pre-fills the customer name and
 * id, type "1" and a signing time one week ahead. Each selectable row opens a picker under one
 * shared request code. onActivityResult copies the chosen key, or the returned data serialized
 * with Gson, into add and shows the chosen value. Because every picker shares that code, clickView
 * must still point at the tapped row when the result arrives, which is why its id is saved across
 * recreation. The add button copies the typed fields into add and sends it.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AddTranDetail;
import com.lorrilio.bean.CoOwner;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.PaymentPlan;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.google.gson.Gson;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 新增交易
 */
public class AddUserTranFrg extends BaseFrg {

    /**
     * Mode from buildBundle. ADD_TRAN shows the add button and a title. Any other value hides the
     * button and shows the check-result panel.
     */
    private int type;
    private TextView order_type_tv;
    private View house_layout;
    private View hu_ji_layout;
    private View hun_yin_layout;
    private View qian_yue_layout;
    private View pay_type_layout;
    private View bank_layout;
    private View ren_gou_layout;
    private View rg_pay_type_layout;
    private View qy_time_layout;
    private View gong_you_layout;
    private View need_file_layout;
    private TextView house_tv;
    private EditText rg_name_tv;
    private EditText rg_idcard_tv;
    private TextView hu_ji_tv;
    private TextView hun_yin_tv;
    private EditText qy_ht_amount_tv;
    private TextView pay_type_tv;
    private TextView bank_tv;
    private EditText first_pay_tv;
    private TextView pay_plan_tv;
    private View pay_plan_layout;
    private EditText ht_code_tv;
    private EditText ht_amount_tv;
    private TextView rg_pay_type_tv;
    private TextView qy_time_tv;
    private TextView gong_you_tv;
    private EditText you_hui_tv;
    private TextView need_file_tv;
    private EditText special_remark_tv;
    private EditText rg_amount_tv;
    private Button add_btn;

    private View check_detail;
    private TextView fq_time_tv;
    private TextView check_result_tv;
    private TextView check_remark_tv;
    private TextView check_person_tv;

    public final static int ADD_TRAN = 1;
    /**
     * Customer whose "name" and "id" values seed add. initView reads them without a null check, so
     * buildBundle must be given a detail.
     */
    private UserDetail detail;
    /**
     * Request body that is filled in step by step: pickers write into it through onActivityResult,
     * and the add button writes the typed fields just before sending.
     */
    private AddTranDetail add;
    /**
     * Row tapped last. onActivityResult uses its id to decide which field a
     * CHOOSE_CONDITIONS_REQUESTCODE result belongs to.
     */
    private View clickView;
    /**
     * Maps each required file key to its upload status, where "0" means not uploaded. The
     * need_file branch of onActivityResult rebuilds it.
     */
    private HashMap<String,String> file_list = new HashMap<>();


    /**
     * Shared by the house, date, co-owner, payment plan and condition pickers. clickView tells
     * them apart.
     */
    public final static int CHOOSE_CONDITIONS_REQUESTCODE = 55;
    /**
     * Second request code. onActivityResult handles it by walking file_list rather than by reading
     * the result intent.
     */
    public final static int REFRESH_FILE_LIST = 44;


    //获取该Frg所需的参数
    public static Bundle buildBundle(int type,UserDetail detail){
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putSerializable("detail", detail);
        return b;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_add_user_tran;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //获取页面传过来的参数
        if(getArguments() != null){
            type = getArguments().getInt("type");
            // Every form setup below sits inside this arguments check, so without arguments no
            // view is bound.
            detail = (UserDetail)getArguments().getSerializable("detail");

            //输入法弹出时平移页面
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            //类型
            order_type_tv = (TextView)findViewById(R.id.order_type_tv);
            //房源
            house_layout = findViewById(R.id.house_layout);
            house_layout.setOnClickListener(this);
            house_tv = (TextView)findViewById(R.id.house_tv);
            //认购人
            rg_name_tv = (EditText)findViewById(R.id.rg_name_tv);
            rg_idcard_tv = (EditText)findViewById(R.id.rg_idcard_tv);
            //户籍状态
            hu_ji_layout = findViewById(R.id.hu_ji_layout);
            hu_ji_layout.setOnClickListener(this);
            hu_ji_tv = (TextView)findViewById(R.id.hu_ji_tv);
            //婚姻情况
            hun_yin_layout = findViewById(R.id.hun_yin_layout);
            hun_yin_layout.setOnClickListener(this);
            hun_yin_tv = (TextView)findViewById(R.id.hun_yin_tv);
            //签约合同总价
            qian_yue_layout = findViewById(R.id.qian_yue_layout);
            qian_yue_layout.setOnClickListener(this);
            qy_ht_amount_tv = (EditText)findViewById(R.id.qy_ht_amount_tv);
            //签约付款方式
            pay_type_layout = findViewById(R.id.pay_type_layout);
            pay_type_layout.setOnClickListener(this);
            pay_type_tv = (TextView)findViewById(R.id.pay_type_tv);
            //银行
            bank_layout = findViewById(R.id.bank_layout);
            bank_layout.setOnClickListener(this);
            bank_tv = (TextView)findViewById(R.id.bank_tv);
            //签约首付款
            first_pay_tv = (EditText)findViewById(R.id.first_pay_tv);
            //签约还款计划
            pay_plan_layout = findViewById(R.id.pay_plan_layout);
            pay_plan_layout.setOnClickListener(this);
            pay_plan_tv = (TextView)findViewById(R.id.pay_plan_tv);
            //合同号
            ht_code_tv = (EditText)findViewById(R.id.ht_code_tv);
            //认购金额
            rg_amount_tv = (EditText)findViewById(R.id.rg_amount_tv);
            //认购方式
            ren_gou_layout = findViewById(R.id.ren_gou_layout);
            ren_gou_layout.setOnClickListener(this);
            //合同价
            ht_amount_tv = (EditText)findViewById(R.id.ht_amount_tv);
            //回款方式
            rg_pay_type_layout = findViewById(R.id.rg_pay_type_layout);
            rg_pay_type_layout.setOnClickListener(this);
            rg_pay_type_tv = (TextView)findViewById(R.id.rg_pay_type_tv);
            //预计签约时间
            qy_time_layout = findViewById(R.id.qy_time_layout);
            qy_time_layout.setOnClickListener(this);
            qy_time_tv = (TextView)findViewById(R.id.qy_time_tv);
            //共有人
            gong_you_layout = findViewById(R.id.gong_you_layout);
            gong_you_layout.setOnClickListener(this);
            gong_you_tv = (TextView)findViewById(R.id.gong_you_tv);
            //需要资料
            need_file_layout = findViewById(R.id.need_file_layout);
            need_file_layout.setOnClickListener(this);
            need_file_tv = (TextView)findViewById(R.id.need_file_tv);
            //优惠方式
            you_hui_tv = (EditText)findViewById(R.id.you_hui_tv);
            //特殊约定
            special_remark_tv = (EditText)findViewById(R.id.special_remark_tv);
            //审核结果
            check_detail = findViewById(R.id.check_detail);
            //分期时间
            fq_time_tv = (TextView)findViewById(R.id.fq_time_tv);
            //审核成功/拒绝
            check_result_tv = (TextView)findViewById(R.id.check_result_tv);
            //审核结果/拒绝原因
            check_remark_tv = (TextView)findViewById(R.id.check_remark_tv);
            check_person_tv = (TextView)findViewById(R.id.check_person_tv);
            //添加
            add_btn = (Button)findViewById(R.id.add_btn);
            add_btn.setOnClickListener(this);
            // A recreated screen finds again the view whose picker is open.
            if(savedInstanceState != null){
                // Without this, a result that arrives after the activity is recreated would find
                // clickView null when onActivityResult calls getId.
                clickView = findViewById(savedInstanceState.getInt("click_id", View.NO_ID));
            }

            // Only ADD_TRAN sets a title and shows the add button. Other modes show the review
            // fields, which nothing in this class fills.
            if(type == ADD_TRAN){
                initTitleBar(true,"发起认购");
                add_btn.setVisibility(View.VISIBLE);
                check_detail.setVisibility(View.GONE);
            }else {
                add_btn.setVisibility(View.GONE);
                check_detail.setVisibility(View.VISIBLE);
            }

            add = new AddTranDetail();
            add.name = detail.getValue("name");
            add.user_id = detail.getValue("id");
            // Default signing date is today plus 7 days. For example, on the 10th it becomes the
            // 17th, at the current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,7);
            long time = calendar.getTimeInMillis();
            add.type = "1";

            order_type_tv.setText("认购");
            // Stored as Unix seconds (milliseconds / 1000), while the label is formatted from the
            // millisecond value.
            add.qianyue_time = String.valueOf((time / 1000));
            qy_time_tv.setText(TimeUtil.getTimesIntToStr(time, "yyyy年MM月dd日"));

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Set before branching, so every tap, including need_file_layout which opens nothing,
        // becomes the target for the next result.
        clickView = v;
        if(id == R.id.house_layout){//房源
            FragmentSingleAct.LaunchActFroResult(this,CHOOSE_CONDITIONS_REQUESTCODE,FindHouseGroupFrg.class,FindHouseGroupFrg.buildBundle(1, ""));
        }else if(id == R.id.hu_ji_layout){//户籍状态,参数key为m_16
            // The tag selects a system condition list. preparClickView only opens the picker if
            // that list has entries.
            preparClickView("m_16",hu_ji_tv);
        }else if(id == R.id.hun_yin_layout){//婚姻状况参数的key为m_19
            preparClickView("m_19",hun_yin_tv);
        }else if(id == R.id.bank_layout){//提供银行
            preparClickView("bank_list",bank_tv);
        }else if(id == R.id.pay_type_layout){//签约、回款 付款方式
            // pay_type_layout and rg_pay_type_layout both use the "pay_type" list, and both
            // results write add.pay_type, so the later choice wins.
            preparClickView("pay_type",pay_type_tv);
        }else if(id == R.id.pay_plan_layout){//付款计划
            // The plans are checked against the typed 签约总价 and come back in the "tran" extra.
            TranInfo tran = new TranInfo();
            tran.ht_amount = OtherUtils.strTodouble(ht_amount_tv.getText().toString());
            // The plan screen gets only the 合同价 field parsed to a double, and an empty field gives
            // whatever OtherUtils.strTodouble returns for "".
            FragmentSingleAct.LaunchActFroResult(this,CHOOSE_CONDITIONS_REQUESTCODE,RepaymentPlanFrg.class,RepaymentPlanFrg.buildBundle(type,tran));
        }else if(id == R.id.rg_pay_type_layout){//认购回款方式
            preparClickView("pay_type",rg_pay_type_tv);
        }else if(id == R.id.qy_time_layout){//预计签约时间
            FragmentSingleAct.LaunchActFroResult(this,CHOOSE_CONDITIONS_REQUESTCODE,SelectDateFrg.class);
        }else if(id == R.id.gong_you_layout){//共有人
            // The co-owner screen starts with null, so owners picked earlier are not handed back
            // to it.
            FragmentSingleAct.LaunchActFroResult(this,CHOOSE_CONDITIONS_REQUESTCODE,CoOwnerFrg.class,CoOwnerFrg.buildBundle(type,null));
        }else if(id == R.id.need_file_layout){//需要上传的文件，暂不处理
        }else if(id == R.id.add_btn){//发起认购
            //姓名
            String name = rg_name_tv.getText().toString();
            String id_card = rg_idcard_tv.getText().toString();
            String amount = rg_amount_tv.getText().toString();
            String ht_amount = ht_amount_tv.getText().toString();
            String you_hui = you_hui_tv.getText().toString();
            String yue_ding =special_remark_tv.getText().toString();

            //姓名
            add.name = name;
            //身份证号
            add.card_id = id_card;
            //认购金额
            add.amount = amount;
            //合同价
            add.ht_amount = ht_amount;
            //优惠方式
            add.gfyh = you_hui;
            //特殊约定
            add.tsyd = yue_ding;

            //发起认购接口
            NetDataTask task = new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ADD_USER_TRANS,add), new Command() {
                @Override
                public void requestCallback(NetData netData, Exception e) {
                    // A transport error only shows a toast. Otherwise the server message is
                    // toasted whether the request succeeded or failed.
                    if (e != null) {
                        ExceptionHandler.toastException(mContext, e);
                    } else {
                        ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                        // isAdded guards against the fragment having left its activity while the
                        // request was running, since getActivity would then be unusable.
                        if(!netData.headInfo.isFailed() && isAdded()){
                            //返回并通知刷新
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                }
            });
            // Typed fields are not checked here. Any empty value is sent as an empty string, and
            // picker fields never chosen keep whatever add already holds.
            task.execute();
        }
        super.onClick(v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a tapped view is saved. Before the first tap nothing is stored, and a restored
        // fragment reads View.NO_ID.
        if(clickView != null){
            outState.putInt("click_id", clickView.getId());
        }
    }

    /**
     * Fills parallel lists of display values and keys for the tag, then opens ChooseConditionsAct
     * with the current choice highlighted.
     */
    private void preparClickView(String tag,TextView view){
        //首先去的系统条件帅选项
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        CustomerUtil.getSysValueAll(mContext,values, keys,tag);
        if(!OtherUtils.isListEmpty(values)) {
            String value = view.getText().toString();
            // curPosition is -1 when the label is empty or not in the list. For example, a label
            // matching values[2] gives 2.
            int index = -1;
            if (!TextUtils.isEmpty(value))
                index = values.indexOf(value);
            Bundle b = new Bundle();
            b.putStringArrayList("values", values);
            b.putStringArrayList("keys", keys);
            b.putInt("curPosition", index);
            ChooseConditionsAct.LaunchActFroResult(this, CHOOSE_CONDITIONS_REQUESTCODE, b);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //condition中处理
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The house picker sends the chosen house in "house", the plan screen in "tran", the
            // co-owner screen in "owners", and the other pickers in "result". Only the matching
            // branch reads its own extra.
            if(requestCode == CHOOSE_CONDITIONS_REQUESTCODE){
                ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
                int id = clickView.getId();
                if(id == R.id.house_layout){//房源
                    HouseDetail.Detail house = (HouseDetail.Detail)data.getSerializableExtra("house");
                    house_tv.setText(house.house_fulname);
                    //记录房间ID
                    add.house_id = house.id;
                }else if(id == R.id.hu_ji_layout){//户籍
                    hu_ji_tv.setText(result.value);
                    // The key is stored and the value is shown, so the request carries the system
                    // code rather than the visible text.
                    add.m_16 = result.key;
                }else if(id == R.id.hun_yin_layout){//婚姻
                    hun_yin_tv.setText(result.value);
                    add.m_19 = result.key;
                }else if(id == R.id.pay_type_layout){//签约+付款计划
                    pay_type_tv.setText(result.value);
                    add.pay_type = result.key;
                }else if(id == R.id.bank_layout){//银行
                    bank_tv.setText(result.value);
                    add.bank = result.key;
                }else if(id == R.id.pay_plan_layout){//付款计划
                    // The plans are not shown on the form. Only their JSON goes into
                    // add.payment_plan.
                    ArrayList<PaymentPlan> plans = ((TranInfo)data.getSerializableExtra("tran")).payment_plan;
                    // Sent as a JSON string, as the other deal forms send it.
                    add.payment_plan = new Gson().toJson(plans);
                }else if(id == R.id.rg_pay_type_layout){//认购付款方式
                    rg_pay_type_tv.setText(result.value);
                    add.pay_type = result.key;
                }else if(id == R.id.qy_time_layout){//认购签约时间
                    qy_time_tv.setText(result.value);
                    // This replaces the default seconds value with the date picker's key as it is.
                    add.qianyue_time = result.key;
                }else if(id == R.id.gong_you_layout){//共有人
                    ArrayList<CoOwner> list = (ArrayList<CoOwner>)data.getSerializableExtra("owners");
                    // The owners list is serialized with Gson, and nothing about it is shown on
                    // the form.
                    add.property_owners_info = new Gson().toJson(list);
                }else if(id == R.id.need_file_layout){//需要的文件列表，value为0表示没有上传文件
                    // Rebuilds file_list from the comma-separated keys. Keys still selected keep
                    // their status, new keys get "0", and dropped keys vanish. Example: {a:"1",
                    // b:"0"} with key "a,c" becomes {a:"1", c:"0"}.
                    HashMap<String,String> newFileList = new HashMap<>();
                    String[] files = result.key.split(",");
                    int no_file_count = 0;
                    for(int i=0; i<files.length; i++){
                        String key = files[i];
                        String value = file_list.get(key);
                        if(TextUtils.isEmpty(value)) {
                            newFileList.put(key, "0");//默认都是没有上传的
                            no_file_count ++;
                        }else{
                            if(TextUtils.equals("0",value))
                                no_file_count ++;
                            newFileList.put(key,value);
                        }
                    }
                    // Replaced as a whole rather than edited in place, so removed keys leave no
                    // stale status.
                    file_list = newFileList;
                }
            }else if(requestCode == REFRESH_FILE_LIST){//文件列表返回


                // Walks the current file_list and tallies the entries whose status is still "0".
                int no_file_count = 0;
                Iterator<String> keys = file_list.keySet().iterator();
                //统计没有上传的文件数
                while (keys.hasNext()){
                    String key = keys.next();
                    String file_value = file_list.get(key);
                    if(TextUtils.equals("0",file_value)){
                        no_file_count ++;
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
