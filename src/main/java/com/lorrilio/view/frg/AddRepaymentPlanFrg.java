/*
 * Lets the user enter one repayment plan, made of a date from SelectDateFrg and an amount capped
 * at the limit given through buildBundle, and hands it back to the caller as a PaymentPlan.
 * initView wires the views and adds a TextWatcher that clamps the amount. onClick either opens the
 * date picker or validates the form and returns the plan. onActivityResult shows the picked date
 * and keeps its key in time_tv's tag. That tag becomes pay_time, so a plan can only be returned
 * after a date has come back from the picker.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.PaymentPlan;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

/**
 * 新增还款计划
 */
public class AddRepaymentPlanFrg extends BaseFrg {

    private EditText amount_tv;
    private Button add_btn;
    private View time_layout;
    private TextView time_tv;
    /**
     * Upper bound for the amount. It stays 0 when no arguments are given, and then any positive
     * input is clamped to it.
     */
    private double limit;

    /**
     * Request code for the date picker. onActivityResult ignores results that carry any other
     * code.
     */
    private final static int CHOOSE_DATE = 22;
    //获取该Frg所需的参数
    public static Bundle buildBundle(double limit){
        Bundle b = new Bundle();
        b.putDouble("limit", limit);
        return b;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_add_pay_plan;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar(true, "添加付款计划");
        //获取上个页面传入的参数
        if(getArguments() != null) {
            this.limit = getArguments().getDouble("limit",0);
        }
        //初始化view
        time_layout = findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);
        time_tv = (TextView)findViewById(R.id.time_tv);
        amount_tv = (EditText)findViewById(R.id.amount_tv);
        add_btn = (Button)findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);
        //输入金额不能超过上限
        amount_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = String.valueOf(s);
                if(!TextUtils.isEmpty(key)){
                    double input = OtherUtils.strTodouble(key);
                    // Example: with limit 5000, typing 6000 gives input 6000 > 5000, so the text
                    // is replaced by the limit as formatted by OtherUtils.doubleToInt and the
                    // cursor moves to the end. Empty text skips the check, so clearing the field
                    // is allowed.
                    if(input > limit){
                        //动态改变输入框的显示，需把监听器先去除，再加上
                        amount_tv.removeTextChangedListener(this);
                        amount_tv.setText(OtherUtils.doubleToInt(limit) + "");
                        amount_tv.setSelection(amount_tv.getEditableText().toString().length());
                        amount_tv.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        //日期
        int id = v.getId();
        if(id == R.id.time_layout) {
            FragmentSingleAct.LaunchActFroResult(this,CHOOSE_DATE,SelectDateFrg.class);
        }else if(id == R.id.add_btn){
            //判断时间与输入金额是不是正确
            String time = time_tv.getText().toString();
            String amount = amount_tv.getEditableText().toString();
            // Checks run in order: date, then amount, then non-zero amount. The first failure
            // shows a toast and returns before any plan is built.
            if(TextUtils.isEmpty(time)){
                ExceptionHandler.toastException(mContext,"请选择日期");
                return;
            }
            if(TextUtils.isEmpty(amount)){
                ExceptionHandler.toastException(mContext,"请输入金额");
                return;
            }
            // Any amount that OtherUtils.strTodouble turns into 0, such as "0", is rejected here.
            if(OtherUtils.strTodouble(amount) == 0){
                ExceptionHandler.toastException(mContext,"请输入正确金额");
                return;
            }
            PaymentPlan plan = new PaymentPlan();
            plan.pay_amount = amount;
            //标注本地新增的付款计划
            plan.id = "";
            // The tag holds the key the date picker returned. If it is null, the click ends with
            // no result and the screen stays open.
            String tag = (String)time_tv.getTag();
            if(tag != null){
                plan.pay_time = OtherUtils.strToLong(tag);
                Intent i = new Intent();
                i.putExtra("plan", plan);
                // The caller reads the plan from the "plan" extra of this RESULT_OK intent.
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        }
        super.onClick(v);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_DATE && resultCode == Activity.RESULT_OK && data != null) {
            ConditionsResult result = (ConditionsResult)data.getSerializableExtra("result");
            // An empty key leaves time_tv as it was, so any earlier date and tag remain.
            if (TextUtils.isEmpty(result.key))//应该不会为空
                return;
            // The picker's value is the text shown to the user, while its key goes into the tag
            // and is later turned into pay_time.
            time_tv.setText(result.value);
            time_tv.setTag(result.key);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
